/*
 * Declares the setters an indicator widget takes for its colours, limits, range, label text, text
 * size and current value, plus an enum of the three indicator kinds. Each kind gives a table-row
 * layout resource and a two-letter label, and fromLabel maps such a label back to its kind.
 */
package pl.com.tt.edsmobile.dashboard.indicators;

import pl.com.tt.edsmobile.dashboard.R;

public interface IndicatorView {
    void setDFC(int color);

    void setUFC(int color);

    void setHL(Float HL);

    void setLL(Float LL);

    void setMax(Float max);

    void setMin(Float min);

    void setLZC(int LZC);

    void setNZC(int color);

    void setHZC(int HZC);

    void setPrefix(String prefix);

    void setUnit(String unit);

    void setValue(float value);

    void setTextSize(float textSize);

    public enum IndicatorType {
        CLOCK_DISPLAY() {
            @Override
            public int getLayoutResId() {
                return R.layout.table_row_indicator_clock;
            }

            // The label fromLabel matches against, so each kind's label must differ from the
            // others.
            public String toString() {
                return "CD";
            }
        },
        BARGRAPH() {
            @Override
            public int getLayoutResId() {
                return R.layout.table_row_indicator_bargraph;
            }

            public String toString() {
                return "BG";
            }
        },
        MINI_TREND() {
            @Override
            public int getLayoutResId() {
                return R.layout.table_row_indicator_trend;
            }

            public String toString() {
                return "MT";
            }
        };

        /**
         * Scans the kinds in declaration order; a label that matches none, including null, gives
         * null rather than an exception.
         */
        public static IndicatorType fromLabel(String label) {
            for (IndicatorType ind : values()) {
                if (ind.toString().equals(label)) {
                    return ind;
                }
            }
            return null;
        }

        public abstract int getLayoutResId();

    }

}
