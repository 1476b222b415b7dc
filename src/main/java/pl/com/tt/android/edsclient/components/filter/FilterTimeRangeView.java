/*
 * A LinearLayout for editing a search time range and a result limit: from/till date and time
 * fields, a limit field and a range checkbox. Tapping a date or time field parses that field's
 * text into a Calendar and passes it, with the field's view id, to a DateTimeListener. This is the
 * host context if it implements the interface, or one supplied through setDateTimeListener.
 * populateFromFilter copies SearchFilter values into the fields. setSelectedValuesToFilter copies
 * them back, either the typed range or the last year when the checkbox is off. The checkbox
 * listener toggles the date/time fields, writes to the shared filter and refreshes the menu.
 * onFinishInflate binds the fields, so it must run before any other method.
 */
package pl.com.tt.android.edsclient.components.filter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import app.filter.MenuRefresher;

import pl.com.tt.android.edsclient.R;

import app.report.AppUtils;

public class FilterTimeRangeView extends LinearLayout {

    public EditText fromDateField;
    public EditText fromTimeField;
    public EditText tillDateField;
    public EditText tillTimeField;
    public EditText limitField;
    public CheckBox rangeCheckBox;
    public DateTimeListener dateTimeListener;
    public SearchFilter filter ;
    public MenuRefresher refreshDelegate;

    public FilterTimeRangeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // When the context does not implement DateTimeListener, setDateTimeListener must be called
        // before any field is tapped, or getCheckedListener throws.
        if (getContext() instanceof DateTimeListener) {
            this.dateTimeListener = (DateTimeListener) getContext();
        }
    }

    /**
     * Enabling the fields is skipped while the box is not shown (onWindowVisibilityChanged catches
     * up). The filter write and the refresh always run, so filter must already be set.
     */
    public final CompoundButton.OnCheckedChangeListener checkedListener = (checkBox, isChecked) -> {

        if (checkBox.isShown()) {
            setFieldsEnabled(isChecked);
        }

        setSelectedValuesToFilter(filter);
        if(refreshDelegate != null) {
            refreshDelegate.refreshMenu();
        }
    };

    /**
     * The id is the view id of the tapped field, so one implementation can serve all four fields.
     */
    public interface DateTimeListener {
        void onDateSelected(Calendar calendar, int id);

        void onTimeSelected(Calendar calendar, int id);
    }

    /**
     * Throws IllegalStateException instead of returning null.
     */
    private DateTimeListener getCheckedListener() {
        if (dateTimeListener == null) {
            throw new IllegalStateException("Listener nie został ustawiony, aktywność, która trzyma obiekt FilterTimeRangeView powinna implementować lub ustawić listener OnDateTimeListener");
        }
        return dateTimeListener;
    }

    /**
     * Starts from the current time and then overwrites it with the date parsed from the field,
     * using the application context.
     */
    private void onFromDateClicked(View clickedView) {
        Calendar selectedDate = Calendar.getInstance();
        String editFieldValue = fromDateField.getText().toString();
        Date parsedDate = AppUtils.parseDate(editFieldValue, getContext().getApplicationContext());
        selectedDate.setTime(parsedDate);
        getCheckedListener().onDateSelected(selectedDate, fromDateField.getId());
    }

    /**
     * Same as the date handler, but the field is parsed with parseTime.
     */
    private void onFromTimeClicked(View clickedView) {
        Calendar selectedTime = Calendar.getInstance();
        String editFieldValue = fromTimeField.getText().toString();
        Date parsedTime = AppUtils.parseTime(editFieldValue, getContext().getApplicationContext());
        selectedTime.setTime(parsedTime);
        getCheckedListener().onTimeSelected(selectedTime, fromTimeField.getId());
    }

    /**
     * Mirrors onFromDateClicked for the till date field.
     */
    private void onTillDateClicked(View clickedView) {
        Calendar selectedDate = Calendar.getInstance();
        String editFieldValue = tillDateField.getText().toString();
        Date parsedDate = AppUtils.parseDate(editFieldValue, getContext().getApplicationContext());
        selectedDate.setTime(parsedDate);
        getCheckedListener().onDateSelected(selectedDate, tillDateField.getId());
    }

    /**
     * Mirrors onFromTimeClicked for the till time field.
     */
    private void onTillTimeClicked(View clickedView) {
        Calendar selectedTime = Calendar.getInstance();
        String editFieldValue = tillTimeField.getText().toString();
        Date parsedTime = AppUtils.parseTime(editFieldValue, getContext().getApplicationContext());
        selectedTime.setTime(parsedTime);
        getCheckedListener().onTimeSelected(selectedTime, tillTimeField.getId());
    }

    /**
     * Ustawia wartości pól widoku na podstawie obiektu SearchFilter.
     */
    public void populateFromFilter(SearchFilter filter) {
        // Each date fills two fields, a date part and a time part, so both filter dates must be
        // non-null, for example after applyDefaultRange. The checkbox is set last. If its state
        // changes, checkedListener fires and writes the just-filled fields back into the filter
        // set via setFilter.
        limitField.setText(filter.getLimitText());
        fromDateField.setText(AppUtils.formatDateObject(filter.getFromDate(), getContext().getApplicationContext()));
        fromTimeField.setText(AppUtils.formatTime(filter.getFromDate().getTime(), getContext().getApplicationContext()));
        tillDateField.setText(AppUtils.formatDateObject(filter.getToDate(), getContext().getApplicationContext()));
        tillTimeField.setText(AppUtils.formatTime(filter.getToDate().getTime(), getContext().getApplicationContext()));
        rangeCheckBox.setChecked(filter.getFlag());
    }

    public Date getFromDateAndTime() {
        String date = fromDateField.getText().toString();
        String time = fromTimeField.getText().toString();
        // Joins the two field texts into one Date.
        return AppUtils.parseDateAndTime(date, time, getContext().getApplicationContext());
    }


    public Date getTillDateAndTime() {
        String date = tillDateField.getText().toString();
        String time = tillTimeField.getText().toString();
        return AppUtils.parseDateAndTime(date, time, getContext().getApplicationContext());
    }

    /**
     * Only the four date/time fields follow the checkbox. The limit field stays editable.
     */
    public final void setFieldsEnabled(boolean isEnabled) {
        fromDateField.setEnabled(isEnabled);
        fromTimeField.setEnabled(isEnabled);
        tillDateField.setEnabled(isEnabled);
        tillTimeField.setEnabled(isEnabled);
    }

    @Override
    public void onFinishInflate() {
        // Each field gets a click handler that opens a picker request for that field through the
        // listener.
        fromDateField = findViewById(R.id.fromDate);
        fromDateField.setOnClickListener(this::onFromDateClicked);
        fromTimeField = findViewById(R.id.fromTime);
        fromTimeField.setOnClickListener(this::onFromTimeClicked);
        tillDateField = findViewById(R.id.tillDate);
        tillDateField.setOnClickListener(this::onTillDateClicked);
        tillTimeField = findViewById(R.id.tillTime);
        tillTimeField.setOnClickListener(this::onTillTimeClicked);
        limitField = findViewById(R.id.limit);
        rangeCheckBox = findViewById(R.id.rangeCheckBox);
        rangeCheckBox.setOnCheckedChangeListener(checkedListener);
        super.onFinishInflate();
    }

    @Override
    public void onWindowVisibilityChanged(int visibility) {
        // Re-syncs the enabled state with the checkbox on every visibility change. This covers
        // checkbox changes made while the view was not shown, when the listener skipped
        // setFieldsEnabled.
        setFieldsEnabled(this.rangeCheckBox.isChecked());
        super.onWindowVisibilityChanged(visibility);
    }

    public void setDateTimeListener(DateTimeListener listener) {
        this.dateTimeListener = listener;
    }

    public void setFilter(@NonNull SearchFilter searchFilter)
    {
        this.filter = searchFilter;

    }

    public void setRefreshFilterButtonDelegate(@NonNull MenuRefresher refreshDelegate)
    {
        this.refreshDelegate = refreshDelegate;
    }

    /**
     * A checked box copies the typed range. An unchecked box replaces it with a range from one
     * calendar year before now up to now. The limit and the flag are written in both cases.
     */
    public void setSelectedValuesToFilter(SearchFilter filter) {
        if (rangeCheckBox.isChecked()) {
            String fromDate = fromDateField.getText().toString();
            String fromTime = fromTimeField.getText().toString();
            String tillDate = tillDateField.getText().toString();
            String tillTime = tillTimeField.getText().toString();
            filter.setFromDate(AppUtils.parseDateAndTime(fromDate, fromTime, getContext().getApplicationContext()));
            filter.setToDate(AppUtils.parseDateAndTime(tillDate, tillTime, getContext().getApplicationContext()));
        }
        else {
            // Obecna data
            Calendar currentTime = new GregorianCalendar();
            Date now = currentTime.getTime();

             // Data z przedziału roku
            currentTime.set(Calendar.YEAR,currentTime.get(Calendar.YEAR)-1);
            Date yearBefore = currentTime.getTime();

            filter.setToDate(now);
            filter.setFromDate(yearBefore);
        }

        String limit = limitField.getText().toString();
        try {
            // Empty text gives 0, not DEFAULT_LIMIT. For example, "150" gives 150.
            filter.setLimit(limit.isEmpty()? 0L:Long.valueOf(limit));
        } catch (NumberFormatException e) {
            // A value that is not a valid long leaves the previous limit in place.
        }
        // The flag mirrors the checkbox, and populateFromFilter reads it back into the box.
        filter.setFlag(rangeCheckBox.isChecked());
    }
}
