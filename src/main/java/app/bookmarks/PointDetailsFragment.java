/*
 * Fragment that shows one selected report point's details in the rows of a fixed layout, plus a
 * sorted list of the other points and key-value extra info rows. newInstance packs the address,
 * server name and account config into arguments, and onViewCreated reads them back, binds the
 * progress bar, layouts and empty-text views into public fields, and wires click listeners on the
 * st and df rows. Those fields must be bound before showPointList, showSelectedPoint or
 * showExtraInfo run, because those methods use them without null checks. showSelectedPoint fills
 * the detail rows through fillPointInfo and fillTypeSpecificFields, then lists the remaining
 * points; clearPointFields writes the not-available text when no point matches.
 */
package app.bookmarks;

import android.app.Activity;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.api.ReportRequest;
import app.model.AccountConfigDto;
import app.placeholder.PointType;
import app.report.AppUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import pl.com.tt.android.edsclient.R;
import pl.com.tt.android.edsclient.components.DoubleTextView;

import ui.dialog.PrimaryFragment;
import ui.dialog.SecondaryFragment;

public class PointDetailsFragment extends Fragment implements Serializable {

    /**
     * View references assigned in onViewCreated; they are null until that has run.
     */
    public TextView infoEmptyText;
    public TextView listEmptyText;
    public ProgressBar progressBar;
    public LinearLayout infoLayout;
    public LinearLayout pointsLayout;
    public TextView emptyText;

    /**
     * Shared by both df rows through setClickListeners.
     */
    public final View.OnClickListener dfClickListener = view ->
            showDfDialog(view);

    /**
     * Shared by both st rows through setClickListeners.
     */
    public final View.OnClickListener stClickListener = view ->
            showStDialog(view);

    /**
     * Reads the text of the st binary row from the activity rather than from the clicked view, so
     * clicking either the binary or the hex st row passes the binary string to the dialog.
     * getActivity() returns null when the fragment is detached, so this only works while attached.
     */
    private void showStDialog(View view) {
        DoubleTextView stBinaryRow = getActivity().findViewById(R.id.st_binary_row);
        SecondaryFragment.newInstance(stBinaryRow.getRightText().toString())
                .show(getActivity().getSupportFragmentManager(), "DialogStFragment");
    }

    /**
     * Like showStDialog: both df rows hand the df binary row's text to the PrimaryFragment dialog.
     */
    private void showDfDialog(View view) {
        DoubleTextView dfBinaryRow = getActivity().findViewById(R.id.df_binary_row);
        PrimaryFragment.newInstance(dfBinaryRow.getRightText().toString())
                .show(getActivity().getSupportFragmentManager(), "DialogDfFragment");
    }

    /**
     * Used by populatePointsList to order the rows.
     */
    public Comparator<ReportRequest> pointComparator = (p1, p2) ->
            compareByName(p1, p2);

    public PointDetailsFragment() {
    }

    /**
     * Compares idcs strings ignoring case, e.g. "abc" against "ABD" is negative, so "abc" sorts
     * first. Both points and their point ids must be non-null.
     */
    public static int compareByName(ReportRequest p1, ReportRequest p2) {
        return p1.getPointId().getIdcs().compareToIgnoreCase(p2.getPointId().getIdcs());
    }

    /**
     * Puts the address, server name, config name and generic flag under the keys that
     * onViewCreated reads back. Only the config's name and flag are kept, not the config object,
     * and accountConfig must be non-null since its getters are called here.
     */
    public static Fragment newInstance(String iessAddress,
                                       String serverDtoName,
                                       AccountConfigDto accountConfig) {
        Fragment pointDetailsFragment = new PointDetailsFragment();
        Bundle args = new Bundle();
        args.putString("iess_arg", iessAddress);
        args.putString("server_dto_arg", serverDtoName);
        args.putString("config_name_arg", accountConfig.getName());
        args.putBoolean("is_generic_arg", accountConfig.isGenericMode());
        pointDetailsFragment.setArguments(args);
        return pointDetailsFragment;
    }

    public void reset() {

    }

    /**
     * A null or empty list does nothing, so the empty-list text stays visible and any rows from an
     * earlier call remain; otherwise the text is hidden and the rows are rebuilt.
     */
    public void showPointList(List<ReportRequest> pointList) {
        if ((pointList != null) && (pointList.size() > 0)) {
            listEmptyText.setVisibility(TextView.GONE);
            populatePointsList(pointList);
        }
    }

    /**
     * An empty map or a missing key gives the not-available rows. Otherwise the detail rows and
     * extra info are filled, the point is removed from the caller's map, which is changed in
     * place, and the rest are listed; e.g. a map of three points with one selected leaves two rows
     * in the points list.
     */
    public void showSelectedPoint(Map<String, ReportRequest> pointMap, String propertyName) {
        if (pointMap.isEmpty()) {
            clearPointFields(getActivity());
        } else {
            ReportRequest selectedPoint = pointMap.get(propertyName);
            if (selectedPoint != null) {
                fillPointInfo(selectedPoint, getActivity());
                fillTypeSpecificFields(selectedPoint, getActivity());
                showExtraInfo(selectedPoint);
                // remove selected point from list and populate new list
                pointMap.remove(propertyName);
                // When the selected point was the only entry nothing is repopulated, so the points
                // list keeps its previous rows.
                if (pointMap.size() > 0) {
                    populatePointsList(new ArrayList<>(pointMap.values()));
                }
            } else {
                clearPointFields(getActivity());
            }
        }
        // Runs after every branch, so the loading indicator ends even when no point matched.
        progressBar.setVisibility(ProgressBar.INVISIBLE);
        getActivity().findViewById(R.id.pointScrollView).setVisibility(View.VISIBLE);
    }

    /**
     * Index 0 of labelValue is the label and index 1 the value; an array shorter than two elements
     * throws ArrayIndexOutOfBoundsException, and extra elements are ignored.
     */
    public final DoubleTextView createInfoRow(String[] labelValue) {
        DoubleTextView infoRow = new DoubleTextView(getActivity(), null, 0.15f, 0.85f);
        infoRow.setLeftText(labelValue[0]);
        infoRow.setRightText(labelValue[1]);
        return infoRow;
    }

    /**
     * Looks rows up through the activity rather than the fragment's view, so the layout must
     * already be attached. The st and df values each appear twice, as grouped binary and as hex,
     * underlined; those four rows open the dialogs wired by setClickListeners.
     */
    public void fillPointInfo(ReportRequest point, Activity activity) {

        // pointName
        DoubleTextView pointNameRow = activity.findViewById(R.id.point_name_row);
        pointNameRow.setRightText(point.getDesc());

        // initialSubstation
        DoubleTextView initialSubstationRow = activity.findViewById(R.id.initial_substation_row);
        initialSubstationRow.setRightText(point.getPointId().getZd());

        // pointtype
        DoubleTextView pointtypeRow = (DoubleTextView) activity.findViewById(R.id.pointtype_row);
        // The raw value is converted by the point's type, then formatted with dp; a null result
        // leaves the row's text unchanged, otherwise it is passed with the quality to
        // qualityLabel.
        String csPointType = AppUtils.formatPointValue(point.getPointType(), null, point.getPointType().convert(point.getValue(), null), point.getDp());
        if (csPointType != null) {
            pointtypeRow.setRightText(AppUtils.qualityLabel(activity, csPointType, point.getQuality()));
        }

        // st
        long st = point.getSt();
        // Long.toBinaryString drops leading zeros, e.g. 5 gives "101", while a negative st gives
        // all 64 digits; groupDigits is called with 4 and 32.
        String stStr = Long.toBinaryString(st);
        String fullStStr = AppUtils.groupDigits(stStr, 4, 32);
        SpannableString spanSt = new SpannableString(fullStStr);
        spanSt.setSpan(new UnderlineSpan(), 0, fullStStr.length(), 0);
        DoubleTextView stBinaryRow = activity.findViewById(R.id.st_binary_row);
        stBinaryRow.setRightText(spanSt);

        // Upper-case hex of the same st, e.g. 255 gives "FF", passed to toHexLiteral with 8.
        stStr = Long.toHexString(st).toUpperCase(Locale.getDefault());
        fullStStr = AppUtils.toHexLiteral(stStr, 8);
        spanSt = new SpannableString(fullStStr);
        spanSt.setSpan(new UnderlineSpan(), 0, fullStStr.length(), 0);
        DoubleTextView stHexRow = activity.findViewById(R.id.st_hex_row);
        stHexRow.setRightText(spanSt);

        // iess
        DoubleTextView iessRow = activity.findViewById(R.id.iess_row);
        iessRow.setRightText(point.getPointId().getIess());

        // virtual address
        if (point.getAr() != null) {
            DoubleTextView csVirtualAddressRow = activity.findViewById(R.id.channel_source_virtual_address_row);
            csVirtualAddressRow.setRightText(AppUtils.joinTrailingParts(point.getAr().toString(), "-"));
        }

        // device number
        DoubleTextView deviceNumberRow = (DoubleTextView) activity.findViewById(R.id.device_number_row);
        deviceNumberRow.setRightText(AppUtils.joinIntegers(point.getTg()));

        // event source
        DoubleTextView eventSourceRow = (DoubleTextView) activity.findViewById(R.id.event_source_row);
        eventSourceRow.setRightText(AppUtils.joinIntegers(point.getSg()));

        // df
        Integer df = point.getDf();
        // df is unboxed here, so it must be non-null. Example: 10 gives "1010", grouped with 4 and
        // 16.
        String dfStr = Integer.toBinaryString(df);
        String fullDfStr = AppUtils.groupDigits(dfStr, 4, 16);
        SpannableString spanDf = new SpannableString(fullDfStr);
        spanDf.setSpan(new UnderlineSpan(), 0, fullDfStr.length(), 0);
        DoubleTextView dfBinaryRow = activity.findViewById(R.id.df_binary_row);
        dfBinaryRow.setRightText(spanDf);

        // Hex of df, e.g. 10 gives "A", passed to toHexLiteral with 4.
        dfStr = Integer.toHexString(df).toUpperCase(Locale.getDefault());
        fullDfStr = AppUtils.toHexLiteral(dfStr, 4);
        spanDf = new SpannableString(fullDfStr);
        spanDf.setSpan(new UnderlineSpan(), 0, fullDfStr.length(), 0);
        DoubleTextView dfHexRow = activity.findViewById(R.id.df_hex_row);
        dfHexRow.setRightText(spanDf);

        // validityDuration
        DoubleTextView validityDurationRow = activity.findViewById(R.id.validity_duration_row);
        int validityDuration = point.getAp();
        validityDurationRow.setRightText(String.valueOf(validityDuration));

        // virtualPointId
        DoubleTextView virtualPoinIdRow = activity.findViewById(R.id.virtual_point_id_row);
        // The same aux string is parsed into key-value rows by showExtraInfo.
        virtualPoinIdRow.setRightText(point.getAux());


        // lastUpdateTs
        DoubleTextView lastUpdateTsRow = (DoubleTextView) activity.findViewById(R.id.last_update_ts_row);
        // The offset is scaled by 1000 as seconds to milliseconds for formatDateTime; the L suffix
        // makes the product a long, so 1,700,000,000 gives 1,700,000,000,000 without int overflow.
        long lastUpdateTs = point.getTs().getOffset() * 1000L;
        lastUpdateTsRow.setRightText(AppUtils.formatDateTime(lastUpdateTs, true, activity));

        // lastEntryModeTs
        DoubleTextView lastEntryModeTsRow = (DoubleTextView) activity.findViewById(R.id.last_entry_mode_ts_row);
        // Same seconds to milliseconds conversion for the at timestamp.
        long lastEntryModeTs = point.getAt().getOffset() * 1000L;
        lastEntryModeTsRow.setRightText(AppUtils.formatDateTime(lastEntryModeTs, true, activity));
    }

    /**
     * Sets the measurement type text and the point type row's label by type; only analog and
     * double add rows (units, decimal places, max, min, average, sum), and analog also scaler and
     * offset. Rows are only ever made visible here, never hidden, so rows shown for an earlier
     * analog point stay visible when a binary point follows.
     */
    public void fillTypeSpecificFields(ReportRequest point, Activity activity) {

        // The same row whose value fillPointInfo set; here only its left label changes.
        DoubleTextView infoTitleRow = (DoubleTextView) activity.findViewById(R.id.pointtype_row);

        DoubleTextView measurementTypeRow = (DoubleTextView) activity.findViewById(R.id.measurement_type_row);
        DoubleTextView maxValueRow = (DoubleTextView) activity.findViewById(R.id.max_value_row);
        DoubleTextView minValueRow = (DoubleTextView) activity.findViewById(R.id.min_value_row);
        DoubleTextView averageValueRow = (DoubleTextView) activity.findViewById(R.id.average_value_row);
        DoubleTextView sumValueRow = (DoubleTextView) activity.findViewById(R.id.sum_value_row);
        DoubleTextView unitsOfMeasureRow = (DoubleTextView) activity.findViewById(R.id.units_of_measure_row);

        PointType pointType = point.getPointType();

        // A null point type throws NullPointerException at the switch.
        switch (pointType) {

            case POINT_TYPE_ANALOG:
                measurementTypeRow.setRightText(getResources().getString(R.string.analog));
                infoTitleRow.setLeftText(R.string.analog_info);
                unitsOfMeasureRow.setRightText(AppUtils.toSuperSubscriptHtml(point.getUn()));
                unitsOfMeasureRow.setVisibility(View.VISIBLE);

                DoubleTextView channelScalerRow = (DoubleTextView) activity.findViewById(R.id.channel_scaler_box);
                channelScalerRow.setVisibility(View.VISIBLE);
                // The scaler and offset rows become visible even when their value is null, and
                // then keep their previous text.
                Float channelScaler = point.getArd();
                if (channelScaler != null) {
                    channelScalerRow.setRightText(String.valueOf(channelScaler));
                }

                DoubleTextView channelOffetRow = (DoubleTextView) activity.findViewById(R.id.channel_offset_box);
                channelOffetRow.setVisibility(View.VISIBLE);
                Enum channelOffset = point.getArtd();
                if (channelOffset != null) {
                    channelOffetRow.setRightText(AppUtils.joinTrailingParts(channelOffset.toString(), "-"));
                }

                // Without dp the max, min, average and sum rows stay hidden or keep earlier text.
                // With dp 2, each limit goes to formatFloat with 2.
                if (point.getDp() != null) {

                    DoubleTextView decimalPlacesRow = (DoubleTextView) activity.findViewById(R.id.decimal_places_row);
                    decimalPlacesRow.setVisibility(View.VISIBLE);
                    decimalPlacesRow.setRightText(String.valueOf(point.getDp()));
                    maxValueRow.setRightText(AppUtils.formatFloat(point.getHl(), point.getDp().intValue()));
                    maxValueRow.setVisibility(View.VISIBLE);
                    minValueRow.setRightText(AppUtils.formatFloat(point.getLl(), point.getDp().intValue()));
                    minValueRow.setVisibility(View.VISIBLE);
                    averageValueRow.setRightText(AppUtils.formatFloat(point.getTb(), point.getDp().intValue()));
                    averageValueRow.setVisibility(View.VISIBLE);
                    sumValueRow.setRightText(AppUtils.formatFloat(point.getBb(), point.getDp().intValue()));
                    sumValueRow.setVisibility(View.VISIBLE);
                }
                break;
            case POINT_TYPE_BINARY:
                measurementTypeRow.setRightText(getResources().getString(R.string.binary));
                infoTitleRow.setLeftText(R.string.binary_info);
                break;
            // Relabels the four value rows and reads the ddp, dhl, dll, dtb, dbb and dun fields
            // instead of the analog ones.
            case POINT_TYPE_DOUBLE:
                measurementTypeRow.setRightText(getResources().getString(R.string.digital));
                infoTitleRow.setLeftText(R.string.digital_info);
                averageValueRow.setLeftText(R.string.average);
                maxValueRow.setLeftText(R.string.max_value);
                sumValueRow.setLeftText(R.string.sum);
                minValueRow.setLeftText(R.string.min_value);

                Integer decimalPlaces = point.getDdp();
                if (decimalPlaces != null) {
                    DoubleTextView decimalPlacesRow = (DoubleTextView) activity.findViewById(R.id.decimal_places_row);
                    decimalPlacesRow.setVisibility(View.VISIBLE);
                    decimalPlacesRow.setLeftText(R.string.decimal_places);
                    decimalPlacesRow.setRightText(String.valueOf(decimalPlaces));
                    // Unlike the analog branch, these values go through formatPointValue with the
                    // point type rather than formatFloat.
                    maxValueRow.setRightText(AppUtils.formatPointValue(pointType, null, point.getDhl(), point.getDdp()));
                    maxValueRow.setVisibility(View.VISIBLE);
                    minValueRow.setRightText(AppUtils.formatPointValue(pointType, null, point.getDll(), point.getDdp()));
                    minValueRow.setVisibility(View.VISIBLE);
                    averageValueRow.setRightText(AppUtils.formatPointValue(pointType, null, point.getDtb(), point.getDdp()));
                    averageValueRow.setVisibility(View.VISIBLE);
                    sumValueRow.setRightText(AppUtils.formatPointValue(pointType, null, point.getDbb(), point.getDdp()));
                    sumValueRow.setVisibility(View.VISIBLE);
                }
                // Units are set and shown whether or not ddp is present.
                unitsOfMeasureRow.setRightText(AppUtils.toSuperSubscriptHtml(point.getDun()));
                unitsOfMeasureRow.setLeftText(R.string.units_of_measure);
                unitsOfMeasureRow.setVisibility(View.VISIBLE);

                break;
            case POINT_TYPE_INT64:
                measurementTypeRow.setRightText(getResources().getString(R.string.integer));
                infoTitleRow.setLeftText(R.string.integer_info);
                break;
            case POINT_TYPE_PACKED:
                measurementTypeRow.setRightText(getResources().getString(R.string.packed));
                infoTitleRow.setLeftText(R.string.packed_info);
                break;
            // The title label is left as it was for this type.
            case POINT_TYPE_UNKNOWN:
                measurementTypeRow.setRightText(getResources().getString(R.string.unknown));
                break;
        }
    }

    /**
     * Sorts the given list in place by idcs, so the caller's list is reordered, then replaces all
     * rows of pointsLayout with one row per point, labelled by idcs and valued by the converted,
     * formatted value. An empty list just clears the layout; one LayoutParams with the top margin
     * is shared by all rows.
     */
    public void populatePointsList(List<ReportRequest> pointList) {

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, (int)getResources().getDimension(R.dimen.point_box_margin_top), 0, 0);
        Collections.sort(pointList, pointComparator);
        pointsLayout.removeAllViews();
        for (ReportRequest point : pointList) {
            DoubleTextView pointBox = createInfoRow(
                    new String[]{point.getPointId().getIdcs(),
                            AppUtils.formatPointValue(point.getPointType(), null, point.getPointType().convert(point.getValue(), null), point.getDp())});
            pointsLayout.addView(pointBox, params);
        }
    }

    /**
     * Writes the not-available text into the common rows and the max, min, average and sum rows.
     * Virtual address, device number, event source, validity duration, scaler, offset and decimal
     * places rows keep their text, visibility is not changed, and the extra info and points list
     * are untouched.
     */
    public void clearPointFields(Activity activity) {

        // pointName
        DoubleTextView pointNameRow = activity.findViewById(R.id.point_name_row);
        pointNameRow.setRightText(getString(R.string.value_not_available));

        // pointtype
        DoubleTextView pointtypeRow = (DoubleTextView) activity.findViewById(R.id.pointtype_row);
        pointtypeRow.setRightText(getString(R.string.value_not_available));

        // unitsOfMeasure
        DoubleTextView unitsOfMeasureRow = (DoubleTextView) activity.findViewById(R.id.units_of_measure_row);
        unitsOfMeasureRow.setRightText(getString(R.string.value_not_available));

        // lastUpdateTs
        DoubleTextView lastUpdateTsRow = (DoubleTextView) activity.findViewById(R.id.last_update_ts_row);
        lastUpdateTsRow.setRightText(getString(R.string.value_not_available));

        // lastEntryModeTs
        DoubleTextView lastEntryModeTsRow = (DoubleTextView) activity.findViewById(R.id.last_entry_mode_ts_row);
        lastEntryModeTsRow.setRightText(getString(R.string.value_not_available));

        // common bit fields
        DoubleTextView measurementTypeRow = (DoubleTextView) activity.findViewById(R.id.measurement_type_row);
        measurementTypeRow.setRightText(getString(R.string.value_not_available));

        DoubleTextView stBinaryRow = activity.findViewById(R.id.st_binary_row);
        stBinaryRow.setRightText(getString(R.string.value_not_available));
        DoubleTextView stHexRow = activity.findViewById(R.id.st_hex_row);
        stHexRow.setRightText(getString(R.string.value_not_available));

        DoubleTextView initialSubstationRow = activity.findViewById(R.id.initial_substation_row);
        initialSubstationRow.setRightText(getString(R.string.value_not_available));

        DoubleTextView virtualPoinIdRow = activity.findViewById(R.id.virtual_point_id_row);
        virtualPoinIdRow.setRightText(getString(R.string.value_not_available));

        DoubleTextView iessRow = activity.findViewById(R.id.iess_row);
        iessRow.setRightText(getString(R.string.value_not_available));

        DoubleTextView dfBinaryRow = activity.findViewById(R.id.df_binary_row);
        dfBinaryRow.setRightText(getString(R.string.value_not_available));
        DoubleTextView dfHexRow = activity.findViewById(R.id.df_hex_row);
        dfHexRow.setRightText(getString(R.string.value_not_available));

        // digital-analog fields
        DoubleTextView maxValueRow = (DoubleTextView) activity.findViewById(R.id.max_value_row);
        maxValueRow.setRightText(getString(R.string.value_not_available));
        DoubleTextView minValueRow = (DoubleTextView) activity.findViewById(R.id.min_value_row);
        minValueRow.setRightText(getString(R.string.value_not_available));
        DoubleTextView averageValueRow = (DoubleTextView) activity.findViewById(R.id.average_value_row);
        averageValueRow.setRightText(getString(R.string.value_not_available));
        DoubleTextView sumValueRow = (DoubleTextView) activity.findViewById(R.id.sum_value_row);
        sumValueRow.setRightText(getString(R.string.value_not_available));

    }

    /**
     * Rows are looked up in the inflated view, so this must run after onCreateView; onViewCreated
     * calls it.
     */
    public final void setClickListeners(View view) {
        view.findViewById(R.id.st_binary_row).setOnClickListener(stClickListener);
        view.findViewById(R.id.st_hex_row).setOnClickListener(stClickListener);
        view.findViewById(R.id.df_binary_row).setOnClickListener(dfClickListener);
        view.findViewById(R.id.df_hex_row).setOnClickListener(dfClickListener);
    }

    /**
     * When aux yields no pairs it returns early, leaving the info-empty text and any earlier info
     * rows as they were. Otherwise it clears the layout and adds one row per pair; createInfoRow
     * reads only indexes 0 and 1.
     */
    public void showExtraInfo(ReportRequest point) {
        List<String[]> infoList = AppUtils.parseKeyValuePairs(point.getAux());
        if ((infoList == null) || (infoList.size() == 0)) {
            return;
        }
        infoEmptyText.setVisibility(View.GONE);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, (int)getResources().getDimension(R.dimen.point_box_margin_top), 0, 0);
        infoLayout.removeAllViews();
        for (String[] infoLine : infoList) {
            DoubleTextView infoBox = createInfoRow(infoLine);
            infoLayout.addView(infoBox, params);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * attachToRoot is false because the fragment manager adds the returned view to the container
     * itself.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_point_details_android, container, false);
    }

    public final void setEmptyText() {
        emptyText.setText(R.string.list_empty);
    }

    /**
     * The address text is set whenever arguments exist; the generic-data block with config and
     * server names is shown only when arguments exist and the generic flag is true, otherwise it
     * is hidden.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView iessTv = view.findViewById(R.id.iess_tv);
        TextView configNameTv = view.findViewById(R.id.config_name_tv);
        TextView serverNameTv = view.findViewById(R.id.server_name_tv);
        View genericData = view.findViewById(R.id.generic_data);
        if (getArguments() != null) {
            genericData.setVisibility(View.VISIBLE);
            iessTv.setText(getArguments().getString("iess_arg"));
            // A missing is_generic_arg defaults to true, so such a bundle shows the generic data.
            if(getArguments().getBoolean("is_generic_arg", true)) {
                configNameTv.setText(getArguments().getString("config_name_arg", ""));
                serverNameTv.setText(getArguments().getString("server_dto_arg", ""));
            } else {
                genericData.setVisibility(View.GONE);
            }
        } else {
            genericData.setVisibility(View.GONE);
        }
        setClickListeners(view);
        // Binds the fields that the show methods use without null checks.
        progressBar = view.findViewById(R.id.pointProgressBar);
        infoLayout = view.findViewById(R.id.point_info_layout);
        pointsLayout = view.findViewById(R.id.points_layout);
        emptyText = view.findViewById(R.id.list_empty);
        listEmptyText = view.findViewById(R.id.points_list_empty);
        infoEmptyText = view.findViewById(R.id.info_empty);
        setEmptyText();
    }
}
