/*
 * Shows a date picker dialog that opens on the date stored under ER_DATE_KEY and clamps the
 * selection in the inner dialog's onDateChanged. The chosen day goes to an OnDatePickedListener
 * together with the text view id given to the factory. onAttach picks the listener, onCreateDialog
 * builds the dialog, and onDateSet reports the date. The dismissing flag is reset in onResume and
 * set by onPause, by the back key and by the first report, so at most one date is reported each
 * time the fragment is resumed.
 */
package pl.com.tt.android.edsclient.components.dialog;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.DatePicker;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import app.report.UiUtils;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

  /**
   * Blocks onDateSet from reporting while it is true; see onResume and onPause for when it
   * changes.
   */
  public boolean dismissing = false;
  public OnDatePickedListener listener;

  /**
   * initialDate becomes DATE_KEY, a bound in the till and default branches of onDateChanged; those
   * branches also read FIRST_DATE_KEY, so firstDate is expected to be non-null there.
   */
  public static DatePickerFragment newRangeInstance(Calendar erDate, Calendar initialDate, int textViewId, Boolean isTill, Calendar firstDate, boolean isEventFilter) {
    if (initialDate == null)
      throw new IllegalArgumentException("Data nie może być null'em");

    DatePickerFragment fragment = new DatePickerFragment();
    Bundle args = new Bundle();
    args.putSerializable("DATE_KEY", initialDate);
    args.putSerializable("ER_DATE_KEY", erDate);
    args.putInt("TEXT_VIEW_ID", textViewId);
    args.putSerializable("FIRST_DATE_KEY", firstDate);
    args.putBoolean("IS_TILL_KEY", isTill);
    args.putBoolean("IS_EVENT_FILTER", isEventFilter);
    fragment.setArguments(args);
    return fragment;
  }

  /**
   * Sets one_year_restricted_key so onDateChanged takes its first branch. The FIRST_DATE_KEY
   * stored here is the current date moved to the year before erDate's year, but that branch builds
   * its lower bound from the current date and never reads this key. No DATE_KEY is stored, and the
   * branches that read it are not reached.
   */
  public static DatePickerFragment newOneYearRestrictedInstance(Calendar erDate, int textViewId) {
    if (erDate == null)
      throw new IllegalArgumentException("Data nie może być null'em");
    DatePickerFragment fragment = new DatePickerFragment();
    Bundle args = new Bundle();
    args.putSerializable("ER_DATE_KEY", erDate);
    args.putInt("TEXT_VIEW_ID", textViewId);
    args.putBoolean("one_year_restricted_key", true);
    Calendar calendar = Calendar.getInstance();
    int year = erDate.get(Calendar.YEAR);
    calendar.set(Calendar.YEAR, year - 1);
    args.putSerializable("FIRST_DATE_KEY", calendar);
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    try {
      // A target fragment that implements the interface wins; otherwise the host context is cast,
      // and a failed cast is thrown again with a message that names the interface.
      if (getTargetFragment() instanceof OnDatePickedListener)
        listener = (OnDatePickedListener) getTargetFragment();
      else
        listener = (OnDatePickedListener) context;
    } catch (ClassCastException e) {
      throw new ClassCastException("Aktywność musi implementować interfejs OnDatePickedListener");
    }
  }

  @NonNull
  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    DatePickerDialog dialog = createDatePickerDialog();
    dialog.setOnKeyListener(this::onDialogKey);
    return dialog;
  }

  /**
   * Returning false lets the back key be handled as usual, so the dialog still closes; the flag
   * only stops a later onDateSet from reporting.
   */
  private boolean onDialogKey(DialogInterface dialog, int keyCode, KeyEvent event) {
    if (keyCode == KeyEvent.KEYCODE_BACK)
      dismissing = true;
    return false;
  }

  @Override
  public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
    if (!dismissing) {
      dismissing = true;
      // monthOfYear is zero-based as in Calendar, so 0 is January; this constructor sets the time
      // to midnight in the default zone.
      Calendar calendar = new GregorianCalendar(year, monthOfYear, dayOfMonth);
      listener.onDatePicked(calendar.getTime(), getArguments().getInt("TEXT_VIEW_ID"));
    }
  }

  @Override
  public void onPause() {
    // Set before super so that no date is reported once the fragment starts pausing.
    dismissing = true;
    super.onPause();
  }

  @Override
  public void onResume() {
    // Cleared on every resume, which allows one new report after the fragment comes back.
    dismissing = false;
    super.onResume();
  }

  /**
   * The picker opens on erDate. Legacy devices use the constructor without a theme; all others
   * pass a fixed theme resource value.
   */
  public final RestrictedDatePickerDialog createDatePickerDialog() {
    Calendar erDate = (Calendar) getArguments().getSerializable("ER_DATE_KEY");
    if (UiUtils.isLegacyDevice())
      return new RestrictedDatePickerDialog(getActivity(), erDate.get(Calendar.YEAR), erDate.get(Calendar.MONTH), erDate.get(Calendar.DAY_OF_MONTH));
    else
      return new RestrictedDatePickerDialog(getActivity(), erDate.get(Calendar.YEAR), erDate.get(Calendar.MONTH), erDate.get(Calendar.DAY_OF_MONTH), 2131886293);
  }

  /**
   * An inner class, not static, so that it can pass the enclosing fragment as the date-set
   * listener and read that fragment's arguments.
   */
  public class RestrictedDatePickerDialog extends DatePickerDialog {
    /**
     * Set by restrictDate just before it resets the picker and cleared at the end of
     * onDateChanged, so a clamp is applied at most once per change event even if the reset
     * triggers another change.
     */
    public boolean adjusting = false;

    public RestrictedDatePickerDialog(Context context, int year, int month, int day) {
      super(context, DatePickerFragment.this, year, month, day);
    }

    public RestrictedDatePickerDialog(Context context, int year, int month, int day, int theme) {
      super(context, theme, DatePickerFragment.this, year, month, day);
    }

    /**
     * Clamps chosenCalendar into the range from minCalendar to maxCalendar by re-initialising the
     * picker at the bound it crossed; dates inside the range are left alone. For example, with the
     * minimum on the 15th, scrolling to the 10th of the same month resets the picker to the 15th.
     */
    public final void restrictDate(DatePicker datePicker, Calendar chosenCalendar, Calendar minCalendar, Calendar maxCalendar) {
      if (!adjusting) {
        if (chosenCalendar.before(minCalendar)) {
          int year = minCalendar.get(Calendar.YEAR); //get the year from the minDate
          int month = minCalendar.get(Calendar.MONTH); // get the month from the minDate
          int day = minCalendar.get(Calendar.DAY_OF_MONTH); //get the day from the minDate
          adjusting = true;
          datePicker.init(year, month, day, this); //adjust the values
        } else if (chosenCalendar.after(maxCalendar)) {
          int year = maxCalendar.get(Calendar.YEAR);
          int month = maxCalendar.get(Calendar.MONTH);
          int day = maxCalendar.get(Calendar.DAY_OF_MONTH);
          adjusting = true;
          datePicker.init(year, month, day, this);
        }
      }
    }

    @Override
    public void onDateChanged(@NonNull DatePicker datePicker, int currentYear, int currentMonth, int currentDay) {
      // set(y, m, d) keeps the current time of day, so the chosen date and bounds made by
      // getInstance are compared at almost the same clock time.
      Calendar chosenCalendar = Calendar.getInstance();
      chosenCalendar.set(currentYear, currentMonth, currentDay);
      Calendar maxCalendar = Calendar.getInstance();
      // Branch priority is one-year first, then event filter, then till, then default; the first
      // flag that is set decides the range.
      if (getArguments().getBoolean("one_year_restricted_key")) {
        //min
        Calendar minCalendar = Calendar.getInstance();
        // The lower bound is today one year back, with no upper bound and no use of the adjusting
        // flag; picking a day 13 months back resets the picker to the same day one year ago.
        minCalendar.set(Calendar.YEAR, maxCalendar.get(Calendar.YEAR) - 1);
        //get a calendar that holds the minimum possible date
        //adjust if necessary
        if (chosenCalendar.before(minCalendar)) {
          int year = minCalendar.get(Calendar.YEAR); //get the year from the minDate
          int month = minCalendar.get(Calendar.MONTH); // get the month from the minDate
          int day = minCalendar.get(Calendar.DAY_OF_MONTH); //get the day from the minDate
          datePicker.init(year, month, day, this); //adjust the values

        }
      } else if (getArguments().getBoolean("IS_EVENT_FILTER")) {
        // Event filter range: from FIRST_DATE_KEY up to now.
        Calendar currentDate = Calendar.getInstance();
        Calendar firstDate = Calendar.getInstance();
        Calendar firstDateNew = (Calendar) getArguments().getSerializable("FIRST_DATE_KEY");
        firstDate.setTime(firstDateNew.getTime());
        restrictDate(datePicker, chosenCalendar, firstDate, currentDate);
      } else if (getArguments().getBoolean("IS_TILL_KEY")) {
        // Till range: from DATE_KEY up to FIRST_DATE_KEY, the reverse of the default branch.
        Calendar chosenDate = Calendar.getInstance();
        Calendar chosenDateNew = (Calendar) getArguments().getSerializable("DATE_KEY");
        chosenDate.setTime(chosenDateNew.getTime());
        Calendar firstDate = Calendar.getInstance();
        Calendar firstDateNew = (Calendar) getArguments().getSerializable("FIRST_DATE_KEY");
        firstDate.setTime(firstDateNew.getTime());
        restrictDate(datePicker, chosenCalendar, chosenDate, firstDate);
      } else {
        //max
        Calendar chosenDate = Calendar.getInstance();
        Calendar chosenDateNew = (Calendar) getArguments().getSerializable("DATE_KEY");
        chosenDate.setTime(chosenDateNew.getTime());
        Calendar firstDate = Calendar.getInstance();
        Calendar firstDateNew = (Calendar) getArguments().getSerializable("FIRST_DATE_KEY");
        firstDate.setTime(firstDateNew.getTime());
        restrictDate(datePicker, chosenCalendar, firstDate, chosenDate);
      }
      // Cleared after every change so that the next user change can be clamped again.
      adjusting = false;
    }
  }

  /**
   * Serializable so that an instance can be held in Serializable state or arguments.
   */
  public interface OnDatePickedListener extends Serializable {
    void onDatePicked(Date datePicked, int textViewId);
  }
}
