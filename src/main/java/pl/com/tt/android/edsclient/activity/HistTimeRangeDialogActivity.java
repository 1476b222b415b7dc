/*
 * Lets the user edit a start and an end date/time in a dialog-style screen and hands the confirmed
 * range back to the caller. The caller starts it with HistTimeRangeDialogIntent carrying two
 * epoch-millisecond values, and onCreate spreads each into a date field and a time field. Tapping
 * a field opens a date or time picker fragment that is given that field's view id; the picker
 * answers through onDatePicked or onTimePicked, which write formatted text into the view with that
 * id. The four text fields are the only state: confirmRange parses them back into Dates, validates
 * them, and either shows a toast or finishes with RESULT_OK.
 */
package pl.com.tt.android.edsclient.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.Calendar;
import java.util.Date;

import app.base.ConnectionController;
import dagger.android.AndroidInjection;
import model.ScreenType;
import pl.com.tt.android.edsclient.R;
import pl.com.tt.android.edsclient.components.dialog.DatePickerFragment;
import pl.com.tt.android.edsclient.components.dialog.TimePickerFragment;
import app.prefs.PreferenceStore;
import dashboard.widgets.CustomToast;
import app.report.AppUtils;
import validation.DateRangeValidator;
import validation.DateRangeValidator.ValidationResult;

public class HistTimeRangeDialogActivity extends BaseActivity implements DatePickerFragment.OnDatePickedListener,
		TimePickerFragment.OnTimePickedListener {

	/**
	 * Starting intent; from and till are epoch milliseconds stored under "date_from" and
	 * "date_till", the keys onCreate reads back.
	 */
	static public class HistTimeRangeDialogIntent extends Intent {

		public HistTimeRangeDialogIntent(long from, long till, Context context) {
			super(context, HistTimeRangeDialogActivity.class);
			super.putExtra("date_from", from);
			super.putExtra("date_till", till);
		}
	}

	@BindView(R.id.etDateFrom)
	public EditText etDateFrom;
	@BindView(R.id.etDateTill)
	public EditText etDateTill;

	@BindView(R.id.etTimeFrom)
	public EditText etTimeFrom;
	@BindView(R.id.etTimeTill)
	public EditText etTimeTill;

	/**
	 * These three fields are only handed out, unchanged, by getPreferences, getScreenType and
	 * getAccountService at the end of the class.
	 */
	public PreferenceStore preferences;
	public ScreenType mapService;
	public ConnectionController presenter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Injection runs before super.onCreate so the members returned by the getters are already
		// set when base-class setup runs.
		AndroidInjection.inject(this);
		super.onCreate(savedInstanceState);
		setTitle(getResources().getString(R.string.date_range));
		setContentView(R.layout.activity_date_dialog);
		// Binding must follow setContentView because it looks up the four field ids in the
		// inflated layout, and showDateTimeRange dereferences them right after.
		ButterKnife.bind(this);
		this.getWindow().setTitle(getResources().getString(R.string.date_range));
		// A missing extra defaults to 0, so that side shows the epoch start in local format.
		showDateTimeRange(getIntent().getLongExtra("date_from", 0), getIntent().getLongExtra("date_till", 0));
	}

	/**
	 * The preselected value comes from the start field, while both bounds are derived from the end
	 * field; false is passed as tilo, where onDateTillClick passes true.
	 */
	private void onDateFromClick(View v) {
		Calendar minDate;
		Calendar maxDate;
		Calendar selectedDate = Calendar.getInstance();
		selectedDate.setTime(AppUtils.parseDate(this.etDateFrom.getText().toString(), this.getApplicationContext()));
		minDate = Calendar.getInstance();
		minDate.setTime(AppUtils.parseDate(this.etDateTill.getText().toString(), this.getApplicationContext()));
		maxDate = Calendar.getInstance();
		maxDate.setTime(AppUtils.parseDate(this.etDateTill.getText().toString(), this.getApplicationContext()));
		// one year before the end date
		maxDate.set(Calendar.YEAR, maxDate.get(Calendar.YEAR) - 1);
		showDatePicker(selectedDate, minDate, this.etDateFrom.getId(), false, maxDate);
	}

	/**
	 * Passing the field's own id makes onTimePicked write the chosen time back into the start-time
	 * field.
	 */
	private void onTimeFromClick(View v) {
		Calendar selectedDate = Calendar.getInstance();
		selectedDate.setTime(AppUtils.parseTime(this.etTimeFrom.getText().toString(), this.getApplicationContext()));
		showTimePicker(selectedDate, this.etTimeFrom.getId());
	}

	/**
	 * Bounds run from the start date to the same day a year later; for example, a start in year Y
	 * allows ends up to year Y+1, and a lenient Calendar turns a 29 February start into 1 March.
	 */
	private void onDateTillClick(View v) {

		Calendar minDate;
		Calendar maxDate;
		Calendar selectedDate = Calendar.getInstance();
		selectedDate.setTime(AppUtils.parseDate(this.etDateTill.getText().toString(), this.getApplicationContext()));
		minDate = Calendar.getInstance();
		minDate.setTime(AppUtils.parseDate(this.etDateFrom.getText().toString(), this.getApplicationContext()));
		maxDate = Calendar.getInstance();
		maxDate.setTime(AppUtils.parseDate(this.etDateFrom.getText().toString(), this.getApplicationContext()));
		// one year after the start date
		maxDate.set(Calendar.YEAR, maxDate.get(Calendar.YEAR) + 1);
		showDatePicker(selectedDate, minDate, this.etDateTill.getId(), true, maxDate);

	}

	private void onTimeTillClick(View v) {
		Calendar selectedDate = Calendar.getInstance();
		selectedDate.setTime(AppUtils.parseTime(this.etTimeTill.getText().toString(), this.getApplicationContext()));
		showTimePicker(selectedDate, this.etTimeTill.getId());
	}

	private void onConfirmClick(View v) {
		confirmRange();
	}

	public final void showDatePicker(Calendar defaultDate, Calendar minDate, int textFiledId, Boolean tilo,
			Calendar maxDate) {
		// The picker keeps textFiledId and hands it back to onDatePicked, which is how the result
		// finds its field.
		DatePickerFragment datePicker = DatePickerFragment.newRangeInstance(defaultDate, minDate, textFiledId, tilo,
				maxDate, false);
		datePicker.show(getSupportFragmentManager(), "DATE_PICKER_DIALOG");
	}

	public final void showTimePicker(Calendar defaultTime, int textFiledId) {
		TimePickerFragment timePicker = TimePickerFragment.newInstance(defaultTime, textFiledId);
		timePicker.show(getSupportFragmentManager(), "TIME_PICKER_DIALOG");
	}

	/**
	 * Each instant is split into separate date and time texts that confirmRange later recombines;
	 * the fields only react to taps after this call attaches their listeners.
	 */
	public final void showDateTimeRange(long timeFrom, long timeTill) {
		this.etDateFrom.setText(AppUtils.formatDateLocalized(timeFrom, this.getApplicationContext()));
		this.etDateFrom.setOnClickListener(v -> onDateFromClick(v));

		this.etTimeFrom.setText(AppUtils.formatTime(timeFrom, this.getApplicationContext()));
		this.etTimeFrom.setOnClickListener(v -> onTimeFromClick(v));

		this.etDateTill.setText(AppUtils.formatDateLocalized(timeTill, this.getApplicationContext()));
		this.etDateTill.setOnClickListener(v -> onDateTillClick(v));

		this.etTimeTill.setText(AppUtils.formatTime(timeTill, this.getApplicationContext()));
		this.etTimeTill.setOnClickListener(v -> onTimeTillClick(v));

		((Button) findViewById(R.id.btnConfirm)).setOnClickListener(v -> onConfirmClick(v));
	}

	@Override
	public void onDatePicked(Date date, int targetId) {
		((EditText) findViewById(targetId)).setText(AppUtils.formatDateObject(date, getApplicationContext()));
	}

	@Override
	public void onTimePicked(Date date, int targetId) {
		((EditText) findViewById(targetId)).setText(AppUtils.formatTime(date.getTime(), getApplicationContext()));
	}

	/**
	 * Any invalid result other than the two "later than now" cases shows its message and leaves
	 * the dialog open; a valid or future-reaching range finishes the activity.
	 */
	public final void confirmRange() {
		Date dateFrom = AppUtils.parseDateAndTime(this.etDateFrom.getText().toString(), this.etTimeFrom.getText().toString(),
				this.getApplicationContext());
		Date dateTill = AppUtils.parseDateAndTime(this.etDateTill.getText().toString(), this.etTimeTill.getText().toString(),
				this.getApplicationContext());
		ValidationResult validationResult = DateRangeValidator.validate(dateFrom, dateTill, true);
		// a range reaching into the future is still accepted
		if (!validationResult.isValid() && validationResult != ValidationResult.FROM_GREATER_NOW
				&& validationResult != ValidationResult.TILL_GREATER_NOW) {
			CustomToast.makeCustomText(this, validationResult.getMessageId(), Toast.LENGTH_LONG).show();
		} else {
			Intent resultIntent = new Intent();
			// The result carries Date objects rather than the longs the activity was started with,
			// so the caller must read these extras as serializable values.
			resultIntent.putExtra("date_from", dateFrom);
			resultIntent.putExtra("date_till", dateTill);
			setResult(RESULT_OK, resultIntent);
			finish();
		}
	}

	@Override
	public PreferenceStore getPreferences() {
		return preferences;
	}

	@Override
	public ScreenType getScreenType() {
		return mapService;
	}

	@Override
	public ConnectionController getAccountService() {
		return presenter;
	}
}
