/*
 * Defines the row model and contract for a dashboard table that shows rows of different kinds
 * (headers, plain values, KPI indicators, tagged text messages, info lines and dashboard items).
 * Each TableRow2 carries a RowType whose constant supplies the layout, builds a view holder once
 * per inflated view, and later binds the row's prefix, unit, formatted value, marker and severity
 * into that holder. Severity and Marker turn a row's state into drawable state attribute arrays
 * and, for markers, a localized label. Rows save to and restore from a Bundle: subclasses first
 * call the base method, then add their own keys, so restore and save must list keys in step. The
 * DashboardTable interface itself declares the table operations implementations provide, keyed by
 * row id strings.
 */
package pl.com.tt.edsmobile.dashboard.table.components;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.elronia.AbstractIndicatorView;
import indicatordata.IndicatorData;
import indicatordata.TrendData;
import pl.com.tt.edsmobile.dashboard.R;
import pl.com.tt.edsmobile.dashboard.indicators.IndicatorView.IndicatorType;
import pl.com.tt.edsmobile.dashboard.table.components.internal.ValueView;

public interface DashboardTable {

    /**
     * Value severity of a row; getAttrs gives the extra drawable state attributes a ValueView can
     * merge in so its drawables can pick an alarm look.
     */
    public static enum Severity {

        NORMAL {
            @Override
            public int[] getAttrs() {
                // NORMAL contributes no extra state, so drawables fall back to their default
                // state.
                return getNormalAttrs();
            }
        },
        ALARM {
            @Override
            public int[] getAttrs() {
                return getAlarmAttrs();
            }
        };

        /**
         * These arrays are shared static instances returned as is by every getAttrs call, so a
         * caller that writes into one changes it for all rows.
         */
        public static final int[] normalAttrs = new int[0];
        public static final int[] alarmAttrs = new int[] {
                R.attr.state_alarm
        };

        public static int[] getNormalAttrs() {
            return normalAttrs;
        }

        public static int[] getAlarmAttrs() {
            return alarmAttrs;
        }

        public abstract int[] getAttrs();

    }

    /**
     * Data-quality or freshness marker shown next to a value: getText resolves the label from
     * string resources through the given Context, getAttrs yields the matching single drawable
     * state attribute, and NORMAL yields an empty array.
     */
    public static enum Marker {

        NORMAL {
            @Override
            public CharSequence getText(Context context) {
                return context.getText(R.string.marker_normal);
            }

            @Override
            public int[] getAttrs() {
                return getNormalAttrs();
            }
        },
        TIMEOUT {
            @Override
            public CharSequence getText(Context context) {
                return context.getText(R.string.marker_timeout);
            }

            @Override
            public int[] getAttrs() {
                return getTimeoutAttrs();
            }
        },
        QUALITY_GOOD {
            @Override
            public CharSequence getText(Context context) {
                return context.getText(R.string.marker_quality_good);
            }

            @Override
            public int[] getAttrs() {
                return getQualityGoodAttrs();
            }
        },
        QUALITY_FAIR {
            @Override
            public CharSequence getText(Context context) {
                return context.getText(R.string.marker_quality_fair);
            }

            @Override
            public int[] getAttrs() {
                return getQualityFairAttrs();
            }
        },
        QUALITY_POOR {
            @Override
            public CharSequence getText(Context context) {
                return context.getText(R.string.marker_quality_poor);
            }

            @Override
            public int[] getAttrs() {
                return getQualityPoorAttrs();
            }
        },
        QUALITY_BAD {
            @Override
            public CharSequence getText(Context context) {
                return context.getText(R.string.marker_quality_bad);
            }

            @Override
            public int[] getAttrs() {
                return getQualityBadAttrs();
            }
        };

        /**
         * As with Severity, each array is one shared instance handed out by every call, so callers
         * must not modify it.
         */
        public static final int[] normalAttrs = new int[0];
        public static final int[] timeoutAttrs = new int[] {
                R.attr.state_timeout
        };
        public static final int[] qualityGoodAttrs = new int[] {
                R.attr.state_quality_good
        };
        public static final int[] qualityFairAttrs = new int[] {
                R.attr.state_quality_fair
        };
        public static final int[] qualityPoorAttrs = new int[] {
                R.attr.state_quality_poor
        };
        public static final int[] qualityBadAttrs = new int[] {
                R.attr.state_quality_bad
        };



        public static int[] getNormalAttrs() {
            return normalAttrs;
        }

        public static int[] getTimeoutAttrs() {
            return timeoutAttrs;
        }

        public static int[] getQualityGoodAttrs() {
            return qualityGoodAttrs;
        }

        public static int[] getQualityFairAttrs() {
            return qualityFairAttrs;
        }

        public static int[] getQualityPoorAttrs() {
            return qualityPoorAttrs;
        }

        public static int[] getQualityBadAttrs() {
            return qualityBadAttrs;
        }

        public abstract CharSequence getText(Context context);
        public abstract int[] getAttrs();

    }

    /**
     * Mutable key and display-value pair passed to setColumns and setRowColumns; enabled starts
     * true and is the only field with a default.
     */
    public static final class KeyValue {

        public String key;
        public CharSequence value;
        public boolean enabled = true;

        public KeyValue(String key, CharSequence value) {
            this.key = key;
            this.value = value;
        }

        public static KeyValue of(String key, CharSequence value) {
            return new KeyValue(key, value);
        }

        public String getKey() {
            return key;
        }

        public CharSequence getValue() {
            return value;
        }

        public boolean isEnabled() {
            return enabled;
        }

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }
    }

    public class RowKey {
        public RowKey(String s, String sysId) {
        }
    }

    /**
     * Row whose display text is picked from a map keyed by the integer part of the row's numeric
     * value, falling back to defaultString when no entry matches; as a class nested in an
     * interface it is implicitly static and public.
     */
    public class RowDataText extends TableRow2 {

        // Maps a numeric value to its display text and color.
        public Map<Integer, String[]> tags;
        /**
         * Text shown when the row's value is null or has no entry in tags; TEXT binding calls trim
         * on it in that case, so it must not be null then.
         */
        public String defaultString;

        /**
         * Tag arrays are expected to hold the label at index 0 and a color string at index 1, with
         * or without a leading '#', because both binding and parceling read those two slots.
         */
        public RowDataText(RowType type, String key, CharSequence text, Map<Integer, String[]> tags, String defaultString) {
            super(type, key, text);
            this.tags = tags;
            this.defaultString = defaultString;
        }

        public static String defaultStringOf(RowDataText rowText) {
            return rowText.defaultString;
        }

        public static Map<Integer, String[]> tagsOf(RowDataText rowText) {
            return rowText.tags;
        }

        private static final String KEY_DEFAULT_STRING = "osis_default_string";
        private static final String KEY_TAGS = "osis_tags";

        /**
         * Restores the base fields first, then this class's own keys; the bundle must come from
         * toBundle, because a missing tags holder leaves holder null and the next line fails.
         */
        @Override
        public void readFromBundle(Bundle bundle) {
            super.readFromBundle(bundle);
            defaultString = bundle.getString(KEY_DEFAULT_STRING);
            RowDataTextHolder holder = bundle.getParcelable(KEY_TAGS);
            tags = holder.getTags();
        }

        /**
         * Builds on the base bundle so all common keys are present, then wraps tags in a
         * Parcelable holder because a Bundle cannot store a Map of String arrays directly.
         */
        @Override
        public Bundle toBundle() {
            Bundle bundle = super.toBundle();

            bundle.putString(KEY_DEFAULT_STRING, defaultString);
            bundle.putParcelable(KEY_TAGS, new RowDataTextHolder(tags));

            return bundle;
        }

        public Map<Integer, String[]> getTags() {
            return tags;
        }

        /**
         * Parcelable wrapper that writes the tag map as a count followed by one key, label and
         * color triple per entry, read back in the same order.
         */
        public static class RowDataTextHolder implements Parcelable {

            public Map<Integer, String[]> tags = null;

            public Map<Integer, String[]> getTags() {
                return tags;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            /**
             * tags must be non-null here; only the first two elements of each array are written,
             * so extra elements are dropped and arrays shorter than two throw.
             */
            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeInt(this.tags.size());
                for (Map.Entry<Integer, String[]> entry : tags.entrySet()) {
                    dest.writeInt(entry.getKey());
                    dest.writeString(entry.getValue()[0]);
                    dest.writeString(entry.getValue()[1]);
                }
            }

            public RowDataTextHolder(Map<Integer, String[]> tags) {
                this.tags = tags;
            }

            /**
             * Reads exactly the layout writeToParcel produced: count first, then triples; a
             * LinkedHashMap keeps the entries in the order they were written, so iteration order
             * survives the round trip.
             */
            public RowDataTextHolder(Parcel in) {
                final int tagsSize = in.readInt();
                this.tags = new LinkedHashMap<>(tagsSize);
                for (int i = 0; i < tagsSize; ++i) {
                    int tagKey = in.readInt();
                    String tagText = in.readString();
                    String tagColor = in.readString();
                    tags.put(tagKey, new String[] { tagText, tagColor });
                }
            }

            public static final Creator<RowDataTextHolder> CREATOR = new Creator<RowDataTextHolder>() {
                @Override
                public RowDataTextHolder createFromParcel(Parcel source) {
                    return new RowDataTextHolder(source);
                }

                @Override
                public RowDataTextHolder[] newArray(int size) {
                    return new RowDataTextHolder[size];
                }
            };
        }
    }


    /**
     * Base row model holding the shared display fields and Bundle persistence; subclasses add
     * fields and extend readFromBundle and toBundle.
     */
    public static class TableRow2  {

        /**
         * Each constant supplies three steps used together: getLayoutId chooses the layout to
         * inflate, createViewHolder looks up child views once for a freshly inflated view, and
         * bindView fills them from a row; bindView fetches the holder through ViewTagger.getTag
         * and casts it, so the view's tag must be the holder this same constant created.
         */
        public static enum RowType {
            HEADER {
                // Lacks @Override yet still implements the abstract getLayoutId; header rows show
                // only the prefix as the group label.
                public int getLayoutId() {
                    return R.layout.table_group_header;
                }

                @Override
                public void bindView(View view, TableRow2 row) {
                    PlainTextCellHolder holder = (PlainTextCellHolder) ViewTagger.getTag(view);
                    holder.text.setText(row.getPrefix());
                }

                @Override
                public PlainTextCellHolder createViewHolder(View view, TableRow2 row, LayoutInflater lf) {
                    PlainTextCellHolder holder = new PlainTextCellHolder();
                    holder.text = (TextView) view.findViewById(R.id.txtGroupLabel);
                    return holder;
                }
            },
            STANDARD {
                public int getLayoutId() {
                    return R.layout.table_row_template;
                }

                // Shows the externally set formatted string, not value; the marker and severity go
                // to the ValueView, which uses them for its drawable states.
                @Override
                public void bindView(View view, TableRow2 row) {
                    TextValueCellHolder holder = (TextValueCellHolder) ViewTagger.getTag(view);

                    holder.prefix.setText(row.getPrefix());
                    holder.unit.setText(row.getUnit());
                    holder.valueView.setText(row.getFormattedValue());
                    holder.valueView.setMarker(row.getMarker());
                    holder.valueView.setValueSeverity(row.getSeverity());
                }

                @Override
                public TextValueCellHolder createViewHolder(View view, TableRow2 row, LayoutInflater lf) {
                    TextValueCellHolder holder = new TextValueCellHolder();
                    holder.prefix = (TextView) view.findViewById(R.id.tableRowPrevixViewId);
                    holder.valueView = (ValueView) view.findViewById(R.id.tableRowValueViewId);
                    holder.unit = (TextView) view.findViewById(R.id.tableRowUnitViewId);

                    return holder;
                }
            },
            /**
             * KPI rows must be IndicatorRow instances: both binding and holder creation cast the
             * row, and the layout depends on the indicator type, so TableRow2.getLayoutId answers
             * for KPI rows instead of this method.
             */
            KPI {
                public int getLayoutId() {
                    // Always throws; callers must go through TableRow2.getLayoutId, which reads
                    // the layout from IndicatorRow's indicator type.
                    throw new UnsupportedOperationException("Id layotu kpi należy pobrać bezpośrednio z typu wskaźnika!");
                }

                @Override
                public void bindView(View view, TableRow2 row) {
                    ValueCellHolder holder = (ValueCellHolder) ViewTagger.getTag(view);
                    IndicatorRow indicatorRow = (IndicatorRow) row;
                    Number value = row.getValue();

                    // Indicator data is applied first, then a non-null numeric value is pushed as
                    // a float so the indicator shows the current reading on top of that data.
                    holder.indicator.setValue(indicatorRow.getIndicatorData());
                    if (value != null) {
                        holder.indicator.setValue(value.floatValue());
                    }

                    holder.valueView.setText(row.getFormattedValue());
                    // toString requires prefix and unit to be non-null for KPI rows, unlike the
                    // setText calls, which accept null.
                    holder.indicator.setPrefix(row.getPrefix().toString());
                    holder.indicator.setUnit(row.getUnit().toString());
                    holder.unit.setText(row.getUnit());
                    // Some indicator layouts may have no prefix view, in which case findViewById
                    // returned null at creation and the prefix is skipped.
                    if (holder.prefix != null) {
                        holder.prefix.setText(row.getPrefix());
                    }
                    holder.valueView.setMarker(row.getMarker());
                    holder.valueView.setValueSeverity(row.getSeverity());
                }

                @Override
                public CellHolder createViewHolder(View view, TableRow2 row, LayoutInflater lf) {
                    ValueCellHolder holder = new ValueCellHolder();
                    IndicatorRow indicatorRow = (IndicatorRow) row;
                    holder.indicator = (AbstractIndicatorView) view.findViewById(R.id.indicator);
                    // Indicator settings are applied once per created view from the row at
                    // creation time, so a view holder reused for a row with different indicator
                    // data keeps the first row's settings and unit color.
                    holder.indicator.applySettings(indicatorRow.getIndicatorData());
                    holder.prefix = (TextView) view.findViewById(R.id.tableRowPrevixViewId);
                    holder.valueView = (ValueView) view.findViewById(R.id.tableRowValueViewId);
                    holder.unit = (TextView) view.findViewById(R.id.tableRowUnitViewId);
                    if (indicatorRow.getIndicatorData() != null) {
                        holder.unit.setTextColor(indicatorRow.getIndicatorData().getColor());
                    }
                    return holder;
                }
            },
            TEXT {
                @Override
                public int getLayoutId() {
                    return R.layout.table_message_row_template;
                }

                @Override
                public void bindView(View view, TableRow2 row) {
                    // Picks the label by truncating the numeric value: for example value 2.7 gives
                    // key 2, and a tags entry 2 -> {"Open", "00FF00"} shows "Open" in color
                    // "#00FF00".
                    RowDataText rowText = (RowDataText) row;
                    DualTextCellHolder holder = (DualTextCellHolder) ViewTagger.getTag(view);

                    // Text is set only when it differs, avoiding a needless reset of a selected
                    // marquee TextView.
                    if (!holder.prefix.getText().equals(rowText.getPrefix())) {
                        holder.prefix.setText(rowText.getPrefix());
                    }
                    String rowValue = RowDataText.defaultStringOf(rowText);
                    // A null value leaves the lookup key null, so the default string is kept
                    // unless the map holds a null key.
                    Integer rowKey = null;
                    if (rowText.getValue() != null) {
                        rowKey = rowText.getValue().intValue();
                    }
                    if (RowDataText.tagsOf(rowText).containsKey(rowKey)) {
                        rowValue = RowDataText.tagsOf(rowText).get(rowKey)[0];
                        String rowColor = RowDataText.tagsOf(rowText).get(rowKey)[1];
                        // Color.parseColor needs the '#' form, so bare hex strings from tags get
                        // the prefix added here.
                        if (!rowColor.startsWith("#")) {
                            rowColor = "#" + rowColor;
                        }
                        holder.value.setTextColor(Color.parseColor(rowColor));

                    }
                    // Compares trimmed text so whitespace-only differences do not trigger setText;
                    // this also requires rowValue to be non-null.
                    if (!holder.value.getText().toString().trim().equals(rowValue.trim())) {
                        holder.value.setText(rowValue);
                    }
                }

                @Override
                public CellHolder createViewHolder(View view, TableRow2 row, LayoutInflater lf) {
                    DualTextCellHolder holder = new DualTextCellHolder();
                    holder.prefix = (TextView) view.findViewById(R.id.tableMsgRowPrefix);
                    holder.value = (TextView) view.findViewById(R.id.tableMsgRowValue);
                    // Selected state is set so TextViews configured for marquee scrolling can
                    // scroll long text.
                    holder.prefix.setSelected(true);
                    holder.value.setSelected(true);
                    return holder;
                }
            },
            INFO {
                @Override
                public int getLayoutId() {
                    return R.layout.table_row_info;
                }

                @Override
                public void bindView(View view, TableRow2 row) {
                    TextCellHolder holder = (TextCellHolder) ViewTagger.getTag(view);
                    holder.text.setText(row.getPrefix());
                }

                @Override
                public CellHolder createViewHolder(View view, TableRow2 row, LayoutInflater lf) {
                    TextCellHolder holder = new TextCellHolder();
                    holder.text = (TextView) view.findViewById(R.id.tvTableRowInfo);
                    return holder;
                }
            },
            DASHBOARD_SERVER_SUB_HEADER {
                @Override
                public int getLayoutId() {
                    return R.layout.table_row_server_sub_header;
                }

                @Override
                public void bindView(View view, TableRow2 row) {
                    SingleTextCellHolder holder = (SingleTextCellHolder) ViewTagger.getTag(view);
                    holder.text.setText(row.getPrefix());
                }

                @Override
                public CellHolder createViewHolder(View view, TableRow2 row, LayoutInflater lf) {
                    SingleTextCellHolder holder = new SingleTextCellHolder();
                    holder.text = (TextView) view.findViewById(R.id.tvTableRowServerSubHeader);
                    return holder;
                }
            },
            /**
             * Binds the same fields as STANDARD but looks up differently named views in its own
             * layout.
             */
            DASHBOARD_ITEM {
                @Override
                public int getLayoutId() {
                    return R.layout.table_row_dashboard_item;
                }

                @Override
                public void bindView(View view, TableRow2 row) {
                    TextValueCellHolder holder = (TextValueCellHolder) ViewTagger.getTag(view);

                    holder.prefix.setText(row.getPrefix());
                    holder.unit.setText(row.getUnit());
                    holder.valueView.setText(row.getFormattedValue());
                    holder.valueView.setMarker(row.getMarker());
                    holder.valueView.setValueSeverity(row.getSeverity());
                }

                @Override
                public TextValueCellHolder createViewHolder(View view, TableRow2 row, LayoutInflater lf) {
                    TextValueCellHolder holder = new TextValueCellHolder();
                    holder.prefix = (TextView) view.findViewById(R.id.tvPointName);
                    holder.valueView = (ValueView) view.findViewById(R.id.tvPointValue);
                    holder.unit = (TextView) view.findViewById(R.id.tvPointMarker);

                    return holder;
                }
            };
            
            public abstract int getLayoutId();

            public abstract void bindView(View view, TableRow2 row);

            public abstract CellHolder createViewHolder(View view, TableRow2 row, LayoutInflater lf);
        }

        /**
         * Prefix and unit start empty rather than null, which the KPI binding depends on because
         * it calls toString on both.
         */
        public CharSequence prefix = "";
        public CharSequence unit = "";
        /**
         * Raw numeric reading; null means no value yet, which KPI binding skips and TEXT binding
         * treats as no tag match.
         */
        public Number value;
        public Marker marker = Marker.NORMAL;
        public Severity severity = Severity.NORMAL;
        public RowType rowType;

        /**
         * Float.MIN_VALUE is the smallest positive float, not a negative bound, so an unset limit
         * reads as a tiny positive number.
         */
        public float lowerLimit = Float.MIN_VALUE;
        public float upperLimit = Float.MIN_VALUE;
        public float targetValue = Float.MIN_VALUE;
        public String key;

        /**
         * Display string shown by value bindings; it is not derived from value here and must be
         * set through setFormattedValue.
         */
        public String formattedValue;

        public TableRow2(RowType rowType, String key, CharSequence prefix) {
            this.rowType = rowType;
            this.key = key;
            this.prefix = prefix;
        }

        /**
         * Bundle keys for the base fields; subclasses use their own key names, which must not
         * clash with these.
         */
        private static final String KEY_PREFIX = "KEY_PREFIX";
        private static final String KEY_VALUE = "KEY_VALUE";
        private static final String KEY_UNIT = "KEY_UNIT";
        private static final String KEY_KEY = "KEY_KEY";
        private static final String KEY_ROW_TYPE = "KEY_ROW_TYPE";
        private static final String KEY_MARKER = "KEY_MARKER";
        private static final String KEY_SEVERITY = "KEY_SEVERITY";
        private static final String KEY_FORMATTED_VALUE = "KEY_FORMATTED_VALUE";

        /**
         * Enums are restored through getSerializable, and any key absent from the bundle comes
         * back null; limits are not part of the bundle, so they keep their current values.
         */
        public void readFromBundle(Bundle bundle) {
            this.prefix = bundle.getCharSequence(KEY_PREFIX);
            this.value = (Number) bundle.getSerializable(KEY_VALUE);
            this.unit = bundle.getCharSequence(KEY_UNIT);
            this.key = bundle.getString(KEY_KEY);
            this.rowType = (RowType) bundle.getSerializable(KEY_ROW_TYPE);
            this.marker = (Marker) bundle.getSerializable(KEY_MARKER);
            this.severity = (Severity) bundle.getSerializable(KEY_SEVERITY);
            this.formattedValue = bundle.getString(KEY_FORMATTED_VALUE);
        }

        /**
         * Writes every key readFromBundle reads; a field added here must also be restored there
         * under the same key.
         */
        public Bundle toBundle() {
            Bundle bundle = new Bundle();
            bundle.putCharSequence(KEY_PREFIX, prefix);
            bundle.putSerializable(KEY_VALUE, value);
            bundle.putCharSequence(KEY_UNIT, unit);
            bundle.putString(KEY_KEY, key);
            bundle.putSerializable(KEY_ROW_TYPE, rowType);
            bundle.putSerializable(KEY_MARKER, marker);
            bundle.putSerializable(KEY_SEVERITY, severity);
            bundle.putString(KEY_FORMATTED_VALUE, formattedValue);

            return bundle;
        }

        public CharSequence getPrefix() {
            return prefix;
        }

        public CharSequence getUnit() {
            return unit;
        }

        public Number getValue() {
            return value;
        }

        public String getKey() {
            return key;
        }

        public RowType getRowType() {
            return rowType;
        }

        public Marker getMarker() {
            return marker;
        }

        public Severity getSeverity() {
            return severity;
        }

        public float getLowerLimit() {
            return lowerLimit;
        }

        public float getUpperLimit() {
            return upperLimit;
        }

        public float getTargetValue() {
            return targetValue;
        }

        public String getFormattedValue() {
            return formattedValue;
        }

        /**
         * KPI rows take the layout from their indicator type, which requires the row to be an
         * IndicatorRow; every other type asks its RowType constant.
         */
        public int getLayoutId() {
            if (RowType.KPI.equals(rowType))
                return ((IndicatorRow) this).getIndicatorType().getLayoutResId();

            return rowType.getLayoutId();
        }

        public void setPrefix(CharSequence prefix) {
            this.prefix = prefix;
        }

        public void setUnit(CharSequence unit) {
            this.unit = unit;
        }

        /**
         * The base row ignores the timestamp and only stores the value; IndicatorRow uses it for
         * trend data.
         */
        public void updateValue(Number value, long timestamp) {
            this.value = value;
        }

        /**
         * Takes the last element of values as the current value; an empty list leaves the previous
         * value unchanged, and timestamps are not used here.
         */
        public void updateLatestValue(List<Long> timestamps, List<Double> values) {
            if (!values.isEmpty()) {
                this.value = values.get(values.size() - 1);
            }
        }

        public void setMarker(Marker marker) {
            this.marker = marker;
        }

        public void setSeverity(Severity severity) {
            this.severity = severity;
        }

        public void setLimits(float lowerLimit, float upperLimit, float targetValue) {
            this.lowerLimit = lowerLimit;
            this.upperLimit = upperLimit;
            this.targetValue = targetValue;
        }

        public void setFormattedValue(String formattedValue) {
            this.formattedValue = formattedValue;
        }

        public void setKey(String key) {
            this.key = key;
        }
    }

    /**
     * Row backed by indicator data and type; KPI rows must be of this class, and for MINI_TREND
     * the data must be a TrendData so updates can feed its series.
     */
    public static class IndicatorRow extends TableRow2 {

        public IndicatorData indicatorData;
        public IndicatorType indicatorType;
        private static final String KEY_TYPE = "KEY_TYPE";
        private static final String KEY_DATA = "KEY_DATA";

        public IndicatorRow(RowType rowType, String key, CharSequence prefix, IndicatorType indicatorType,
                            IndicatorData indicatorData) {
            super(rowType, key, prefix);
            this.indicatorType = indicatorType;
            this.indicatorData = indicatorData;
        }

        /**
         * Restores the base fields first, then the indicator type and data, both of which must be
         * Serializable for the round trip.
         */
        @Override
        public void readFromBundle(Bundle bundle) {
            super.readFromBundle(bundle);
            this.indicatorType = (IndicatorType) bundle.getSerializable(KEY_TYPE);
            this.indicatorData = (IndicatorData) bundle.getSerializable(KEY_DATA);
        }

        @Override
        public Bundle toBundle() {
            Bundle bundle = super.toBundle();
            bundle.putSerializable(KEY_TYPE, indicatorType);
            bundle.putSerializable(KEY_DATA, indicatorData);
            return bundle;
        }

        /**
         * For a mini trend, a non-null value is appended to the series with its timestamp before
         * the base stores it; a null value is stored but not appended.
         */
        @Override
        public void updateValue(Number value, long timestamp) {
            if (value != null && IndicatorType.MINI_TREND.equals(indicatorType)) {
                TrendData trendData = (TrendData) this.indicatorData;
                trendData.addValue(value.doubleValue(), timestamp);
            }

            super.updateValue(value, timestamp);
        }

        /**
         * For a mini trend, the series is cleared and replaced by the given lists after the base
         * takes the last value, so the indicator and row agree on the latest reading.
         */
        @Override
        public void updateLatestValue(List<Long> timestamps, List<Double> values) {
            super.updateLatestValue(timestamps, values);
            if (IndicatorType.MINI_TREND.equals(indicatorType)) {
                TrendData trendData = (TrendData) this.indicatorData;

                trendData.clear();
                trendData.setTimestamps(timestamps);
                trendData.setValues(values);

            }
        }

        public IndicatorData getIndicatorData() {
            return indicatorData;
        }

        public IndicatorType getIndicatorType() {
            return indicatorType;
        }
    }

    /**
     * Callback invoked with the row the user clicked.
     */
    interface RowClickListener {
        void onRowClick(BaseRow row);
    }

    interface RowKeyListener {
        void onRowKey(RowKey row);
    }

    /**
     * Callback given the key of the newly selected row.
     */
    interface SelectionChangedListener {
        void onSelectionChanged(String key);
    }

    /**
     * Reports whether the table currently holds any data.
     */
    boolean hasData();

    @Deprecated
    void setColumns(int fromRow, int toRow, KeyValue... keyValues);
    /**
     * Sets column captions for rows of the given type from key and display-value pairs.
     */
    void setRowColumns(TableRow2.RowType type, KeyValue... keyValues);


    @Deprecated
    void updateRow(String key, BaseRow editRow, String newGroup);

    /**
     * Replaces the row stored under key with editRow, placing it under newGroup.
     */
    void replaceRow(String key, TableRow2 editRow, String newGroup);

    void removeRow(String key);

    /**
     * Row state lookups and updates address rows by their id string.
     */
    void setRowSeverity(String id, Severity severity);
    void setRowVisible(String id, boolean visible);

    Severity getSeverity(String id);

    boolean hasRow(String id);

    TableRow2.RowType getRowType(String id);

    /**
     * Adds a fully built row model to the table.
     */
    void addRow(TableRow2 row);
    /**
     * Adds a row from raw parts: key, value, unit, display text and marker.
     */
    void addValueRow(final String key, final long guessValue, final Number value,
                     final String valueUnit,
                     final CharSequence valueText,
                     final Marker marker);

    /**
     * Adds a chart row from matching lists of time labels and data points plus unit, display text
     * and marker.
     */
    void addChartRow(final String key,
                     final List<Long> labelsSecondsAgo,
                     final List<Double> data,
                     final String valueUnit,
                     final CharSequence valueText,
                     final Marker marker);

    void setOnRowClickListener(RowClickListener listener);
    void setOnSelectionChangedListener(SelectionChangedListener listener);

    /**
     * View shown in place of the table while it has no rows.
     */
    void setEmptyView(View view);
    TableRow2 getRow(String idRow);

    String getSelectedKey();

    BaseRow getSelectedRow();

    /**
     * Returns the row models currently visible in the table.
     */
    List<TableRow2> getVisibleRowsData();
}
