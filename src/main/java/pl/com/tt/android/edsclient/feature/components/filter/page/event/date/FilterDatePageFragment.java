/*
 * Shows a date-and-time range page that edits the from/till range of the host's shared
 * SearchFilter through a FilterTimeRangeView. A tap on a date or time field in that view reaches
 * timeRangeListener, which opens a date or time picker dialog with this fragment as its target.
 * The picked value is written into the tapped EditText and copied from the view into the filter,
 * and then the host's menu is refreshed. The host must implement FilterProvider and may implement
 * MenuRefresher. validateDateRange checks the range and shows a toast when the range is invalid.
 */
package pl.com.tt.android.edsclient.feature.components.filter.page.event.date;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;

import java.util.Calendar;
import java.util.Date;

import app.base.BaseFragment;
import app.core.AppConfig;
import app.filter.MenuRefresher;
import app.report.AppUtils;
import validation.DateRangeValidator;
import ui.filter2.FilterListener;
import ui.filter2.FilterProvider;
import dashboard.widgets.CustomToast;

import pl.com.tt.android.edsclient.R;
import pl.com.tt.android.edsclient.components.dialog.DatePickerFragment;
import pl.com.tt.android.edsclient.components.dialog.TimePickerFragment;
import pl.com.tt.android.edsclient.components.filter.FilterTimeRangeView;
import pl.com.tt.android.edsclient.components.filter.SearchFilter;

public class FilterDatePageFragment extends BaseFragment
        implements DatePickerFragment.OnDatePickedListener, TimePickerFragment.OnTimePickedListener, FilterListener {

    /**
     * Fragment-manager tags under which the two picker dialogs are shown.
     */
    public static final String DATE_PICKER_TAG = "DATE_PICKER_DIALOG";

    public static final String TIME_PICKER_TAG = "TIME_PICKER_DIALOG";

    public MenuRefresher refreshDelegate;
    public FilterProvider<SearchFilter> filterCallback;

    @BindView(R.id.filter_time_range_view)
    public FilterTimeRangeView filterTimeRangeView;


    /**
     * Takes no arguments; the range comes from the host's filter after attaching.
     */
    public static FilterDatePageFragment newInstance() {
        FilterDatePageFragment fragment = new FilterDatePageFragment();
        return fragment;
    }


    @Override
    public int getLayoutResId() {
        return R.layout.fragment_date_search_filter;
    }


    /**
     * The earliest selectable date is one year before now, on the same month and day. The tapped
     * field's id travels with the picker, so onDatePicked knows which EditText to fill.
     */
    private void showDatePicker(Calendar showDate, @IdRes int whichDateIsPicked) {
        Calendar minDate = Calendar.getInstance();
        minDate.set(Calendar.YEAR, minDate.get(Calendar.YEAR) - 1);
        DatePickerFragment picker = DatePickerFragment
                .newRangeInstance(showDate, showDate, whichDateIsPicked, true, minDate, true);
        // Makes this fragment the dialog's target; it implements the picker's listener interface.
        picker.setTargetFragment(this, 11);
        picker.show(getActivity().getSupportFragmentManager(), DATE_PICKER_TAG);
    }

    /**
     * Follows the same flow as showDatePicker for the time part, without a minimum date.
     */
    private void showTimePicker(Calendar showDate, @IdRes int whichDateIsPicked) {
        TimePickerFragment picker = TimePickerFragment.newInstance(showDate, whichDateIsPicked);
        picker.setTargetFragment(this, 12);
        picker.show(getActivity().getSupportFragmentManager(), TIME_PICKER_TAG);
    }

    /**
     * Fills the EditText whose id came back from the picker with the formatted date. It then
     * copies the whole range from the view into the filter, so the filter matches the fields right
     * away.
     */
    @Override
    public void onDatePicked(Date pickedDate, int whichPickerIdIsPicked) {
        EditText datePickerEdittext = (EditText) filterTimeRangeView.findViewById(whichPickerIdIsPicked);
        datePickerEdittext.setText(AppUtils.formatDateObject(pickedDate, getContext()));

        onFilterSelected(filterCallback.getFilter());
        if (refreshDelegate != null) {
            refreshDelegate.refreshMenu();
        }
    }

    /**
     * Does the same as onDatePicked for the time field, writing the time formatted from the picked
     * instant.
     */
    @Override
    public void onTimePicked(Date pickedDate, int whichPickerIdIsPicked) {
        EditText timePickerEdittext = (EditText) filterTimeRangeView.findViewById(whichPickerIdIsPicked);
        CharSequence formattedTime = AppUtils.formatTime(pickedDate.getTime(), getContext());
        timePickerEdittext.setText(formattedTime);

        onFilterSelected(filterCallback.getFilter());
        if (refreshDelegate != null) {
            refreshDelegate.refreshMenu();
        }
    }


    /**
     * Copies values from the view into the filter; onFilterUpdated does the reverse.
     */
    @Override
    public void onFilterSelected(SearchFilter filter) {
        filterTimeRangeView.setSelectedValuesToFilter(filter);
    }

    @Override
    public void onFilterUpdated(@NonNull SearchFilter filter) {
        filterTimeRangeView.populateFromFilter(filter);
    }

    /**
     * The listener is attached, and the view filled from the filter, only after onViewCreated has
     * given the view the filter.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        filterTimeRangeView.setDateTimeListener(timeRangeListener);
        onFilterUpdated(filterCallback.getFilter());
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Optional: the host may not implement MenuRefresher, which is why every refresh is
        // null-checked.
        if (context instanceof MenuRefresher) {
            refreshDelegate = (MenuRefresher) context;
        }
        // The host must supply the shared filter; attaching to any other context fails at once.
        if (!(context instanceof FilterProvider)) {
            throw new IllegalArgumentException("Activity that is hosting this fragment must implement FilterPageActivityCallback");
        }
        filterCallback = (FilterProvider<SearchFilter>) context;
    }



    @Override
    public void onDetach() {
        refreshDelegate = null;
        filterCallback = null;
        super.onDetach();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The range view writes into the same filter object that the host holds.
        filterTimeRangeView.setFilter(filterCallback.getFilter());
        filterTimeRangeView.setRefreshFilterButtonDelegate(refreshDelegate);
    }


    /**
     * Sends taps on the range view's date or time fields to the matching picker, passing the
     * field's id along.
     */
    public final FilterTimeRangeView.DateTimeListener timeRangeListener
            = new FilterTimeRangeView.DateTimeListener() {
        @Override
        public void onDateSelected(Calendar date, int whichEditTextWasClicked) {
            showDatePicker(date, whichEditTextWasClicked);
        }

        @Override
        public void onTimeSelected(Calendar date, int whichEditTextWasClicked) {
            showTimePicker(date, whichEditTextWasClicked);
        }
    };

    /**
     * Checks the view's from and till values with DateRangeValidator. On failure it shows a long
     * toast whose string resource takes AppConfig's maximum range as its one argument, and returns
     * false. Otherwise it returns true with no message.
     */
    public boolean validateDateRange() {

        DateRangeValidator.ValidationResult validationResult =
                DateRangeValidator
                        .validate(filterTimeRangeView.getFromDateAndTime(),
                                filterTimeRangeView.getTillDateAndTime());

        if (!validationResult.isValid()) {
            String errorMessage = getString(validationResult.getErrorMessageRes().intValue(),
                    Integer.valueOf(AppConfig.getMaxDateRange()));
            CustomToast.makeCustomToast(getActivity(), errorMessage, Toast.LENGTH_LONG)
                    .show();
        }
        return validationResult.isValid();

    }

}
