package app.report;

import android.accounts.Account;
import android.content.Context;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.EditText;

import androidx.annotation.Nullable;

import com.google.android.material.textfield.TextInputLayout;

import java.text.DateFormat;
import java.text.Format;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.account.AccountUtils;
import app.api.Measurement;
import app.core.AppConfig;
import app.error.LicenseException;
import app.format.TimestampFormat;
import app.model.ServerDto;
import app.placeholder.PointType;
import model.QualityLevel;
import model.AggregationType;

import pl.com.tt.edsmobile.R;
import pl.com.tt.edsmobile.dashboard.table.components.DashboardTable;

/**
 * Static helpers for date, duration, number and text formatting; the Calendar-based helpers work
 * in the default time zone.
 */
public final class AppUtils {

	public static int getLicenseStatusMessageId(LicenseException.LicenseStatus status) {
		switch (status) {
			case EXPIRED: return R.string.licenseExpiredMessage;
			case INVALID: return R.string.licenseInvalidMessage;
			case NOT_EXIST: return R.string.licenseNotExistMessage;
			// Any status not listed falls back to the file-missing message; a null status throws
			// NullPointerException from the switch.
			default: return R.string.licenseFileMissingMessage;
		}
	}

	public static DateFormat getDateFormat(Context context) {
		return android.text.format.DateFormat.getDateFormat(context);
	}

	public static DateFormat timeFormat(Context context) {
		return android.text.format.DateFormat.getTimeFormat(context);
	}

	/**
	 * Format a date into locale date format
	 * 
	 * @param date
	 * @param context
	 * @return
	 */
	public static String formatDate(long date, Context context) {
		return AppUtils.getDateFormat(context).format(date);
	}

	/**
	 * Parse a date within locale formats
	 * 
	 * @param date
	 * @param context
	 * @return
	 */
	public static Date parseDate(String date, Context context) {
		try {
			return AppUtils.getDateFormat(context).parse(date);
		} catch (ParseException pe) {
			return null;
		}
	}

	/**
	 * Parses a date string and a time string (locale formats) into a single
	 * date with year, month, day, hour and minute set
	 * 
	 * @param date
	 * @param time
	 * @param context
	 * @return merged date or null if any of the strings cannot be parsed
	 */
	public static Date parseDateAndTime(String date, String time, Context context) {
		try {
			// Any parse failure, including a null string, lands in the catch and yields null.
			Calendar dateInstance = Calendar.getInstance();
			dateInstance.setTime(getDateFormat(context).parse(date));

			Calendar timeInstance = Calendar.getInstance();
			timeInstance.setTime(timeFormat(context).parse(time));

			Calendar c = Calendar.getInstance();
			// clear() zeroes seconds and milliseconds so only the copied fields survive; a date of
			// 5 March and a time of 14:30:45 give 5 March 14:30:00.000.
			c.clear();
			c.set(Calendar.YEAR, dateInstance.get(Calendar.YEAR));
			c.set(Calendar.MONTH, dateInstance.get(Calendar.MONTH));
			c.set(Calendar.DATE, dateInstance.get(Calendar.DATE));
			c.set(Calendar.HOUR_OF_DAY, timeInstance.get(Calendar.HOUR_OF_DAY));
			c.set(Calendar.MINUTE, timeInstance.get(Calendar.MINUTE));

			return c.getTime();
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Format time (hour and minute) into locale time format
	 * 
	 * @param time
	 * @param context
	 * @return
	 */
	public static String formatTime(long time, Context context) {
		return timeFormat(context).format(new Date(time));
	}

	/**
	 * Parse time within locale formats
	 * 
	 * @param time
	 * @param context
	 * @return
	 */
	public static Date parseTime(String time, Context context) {
		try {
			return timeFormat(context).parse(time);
		} catch (ParseException pe) {
			return null;
		}
	}

	/**
	 * Helper method returning a date with the date fields copied from
	 * dateObj and the time fields copied from timeObj
	 * 
	 * @param dateObj
	 *            Time in milliseconds from which the date fields are copied
	 * @param timeObj
	 *            Time in milliseconds from which the hour and minute are
	 *            copied
	 * @return new date element
	 */
	public static long mergeDateAndTime(long dateObj, long timeObj) {

		Calendar dateInstance = Calendar.getInstance();
		dateInstance.setTimeInMillis(dateObj);

		Calendar timeInstance = Calendar.getInstance();
		timeInstance.setTimeInMillis(timeObj);

		Calendar c = Calendar.getInstance();
		// Same merge as parseDateAndTime: year, month and day from dateObj, hour and minute from
		// timeObj, seconds and milliseconds zero.
		c.clear();
		c.set(Calendar.YEAR, dateInstance.get(Calendar.YEAR));
		c.set(Calendar.MONTH, dateInstance.get(Calendar.MONTH));
		c.set(Calendar.DATE, dateInstance.get(Calendar.DATE));
		c.set(Calendar.HOUR_OF_DAY, timeInstance.get(Calendar.HOUR_OF_DAY));
		c.set(Calendar.MINUTE, timeInstance.get(Calendar.MINUTE));

		return c.getTimeInMillis();
	}

	/**
	 * Format float value keeping decimal places and strip the rest
	 * 
	 * @param value
	 * @param decimalPlaces
	 * @return
	 */
	public static String formatFloat(final Float value, final int decimalPlaces) {

		// A null value gives an empty string rather than "null".
		if (value == null) {
			return "";
		}
		// 3.14159f with 2 places gives "3.14"; the decimal separator follows the default locale.
		return String.format(fixedFormat(decimalPlaces), value);
	}

	/**
	 * Format duration (in seconds) into the unit which fits the most
	 * 
	 * @param seconds
	 *            duration
	 * @param context
	 *            application context for translatable strings
	 * @return
	 */
	public static String formatDuration(long seconds, Context context) {

		String hour = context.getResources().getString(R.string.dashboard_hours);
		String minute = context.getResources().getString(R.string.dashboard_min);
		String second = context.getResources().getString(R.string.dashboard_seconds);

		// The sign is kept apart and only the magnitude is broken down, so -90 gives "- 1", the
		// minute text, "30", the second text.
		String sign = seconds < 0 ? "- " : "";
		int absoluteSeconds = (int) Math.abs(seconds);

		int sec = absoluteSeconds;
		// Each larger unit comes from integer division of the one below; 90061 s gives min 1501,
		// hrs 25, days 1, wks 0.
		int min = absoluteSeconds / 60;
		int hrs = min / 60;
		int days = hrs / 24;
		int wks = days / 7;

		// Only the two largest non-zero units are shown: 90061 s prints one day and 1 hour,
		// dropping the minutes and seconds.
		if (wks != 0) {
			return sign + context.getResources().getQuantityString(R.plurals.dashboard_weeks, wks, wks) + " " +
					context.getResources().getQuantityString(R.plurals.dashboard_days, days % 7, days % 7);
		} else if (days != 0) {
			return sign + context.getResources().getQuantityString(R.plurals.dashboard_days, days, days) + " " + hrs % 24 + " " + hour;
		} else if (hrs != 0) {
			return sign + hrs + " " + hour + " " + min % 60 + " " + minute;
		} else if (min != 0) {
			return sign + min + " " + minute + " " + sec % 60 + " " + second;
		} else {
			return sign + sec + " " + second;
		}

	}

	/**
	 * Format duration (in seconds) into the single unit which fits the most
	 * 
	 * @param seconds
	 *            duration
	 * @param context
	 *            application context for translatable strings
	 * @return
	 */
	public static String formatDurationMinutes(int seconds, Context context) {

		// Division truncates toward zero, so a negative input yields negative counts; -90 gives -1
		// minute.
		int min = seconds / 60;
		int hrs = min / 60;
		int days = hrs / 24;
		int wks = days / 7;

		// Only the largest non-zero unit is shown and the remainder is dropped: 5400 s gives 1
		// hour, 90 s gives 1 minute.
		if (wks != 0) {
			return context.getResources().getQuantityString(R.plurals.dashboard_weeks, wks, wks);
		} else if (days != 0) {
			return context.getResources().getQuantityString(R.plurals.dashboard_days, days, days);
		} else if (hrs != 0) {
			return hrs + " " + context.getResources().getString(R.string.dashboard_hours);
		} else if (min != 0) {
			return min + " " + context.getResources().getString(R.string.dashboard_min);
		} else {
			return seconds + " " + context.getResources().getString(R.string.dashboard_seconds);
		}
	}

	/**
	 * Get colon separated text part from TextInputLayout
	 * 
	 * @param til
	 * @param hourPart
	 *            If true returns part after separator. If false returns part
	 *            before separator.
	 * @return
	 */

	public static String getTextPart(TextInputLayout til, boolean hourPart) {
		EditText et = til.getEditText();
		if (et != null) {
			String time = et.getText().toString();
			// Only the first colon splits the text: "12:30" gives "30" when hourPart is true and
			// "12" when false; without a colon the whole text is the part before it and "0" the
			// part after it.
			int index = time.indexOf(":");
			// ^ INFO: second or minutes
			if (index == -1 && !hourPart) {
				return time;
				// ^ INFO: hours
			} else if (index == -1) {
				return "0";
			} else if (hourPart) {
				return time.substring(index + 1);
			} else {
				return time.substring(0, index);
			}
		} else {
			return "";
		}
	}

	/**
	 * Formats the date depending on data from Locale Example: yyyy-MM-dd
	 * 
	 * @param datetime
	 *            date expressed in milliseconds
	 * @param context
	 * @return date formatted
	 */
	public static String formatDateLocalized(long datetime, Context context) {
		DateFormat formater = getDateFormat(context);
		return formater.format(datetime);
	}

	/**
	 * Builds the locale time format extended with seconds Example: HH:mm:ss
	 * 
	 * @param context
	 * @return time format with seconds
	 */
	public static DateFormat timeFormatWithSeconds(Context context) {
		// The cast expects the platform time format to be a SimpleDateFormat; any other type
		// throws ClassCastException.
		String pattern = ((SimpleDateFormat) timeFormat(context)).toPattern();

		// Seconds go before the first space so an AM/PM suffix stays last: "h:mm a" becomes
		// "h:mm:ss a", "HH:mm" becomes "HH:mm:ss".
		if (!pattern.contains(":ss")) {
			StringBuffer sb = new StringBuffer(pattern);
			int index = pattern.indexOf(" ");
			sb.insert(index != -1 ? index : pattern.length(), ":ss");
			pattern = sb.toString();
		}

		SimpleDateFormat formatter = new SimpleDateFormat(pattern, Locale.getDefault());
		return formatter;
	}

	/**
	 * Formats the time with the Locale seconds Example: HH:mm:ss
	 * 
	 * @param time
	 * @param context
	 * @return time formatted
	 */
	public static String formatTimeWithSeconds(long time, Context context) {
		DateFormat formater = timeFormatWithSeconds(context);
		return formater.format(time);
	}

	/**
	 * Formats date and time depending on data from Locale Example: yyyy-MM-dd
	 * HH:mm
	 * 
	 * @param datetime
	 * @param isSeconds
	 * @param context
	 * @return datetime formatted
	 */
	public static String formatDateTime(long datetime, boolean isSeconds, Context context) {
		// A zero timestamp is treated as no value and gives an empty string.
		if (datetime == 0) {
			return "";
		}

		String patternDate = ((SimpleDateFormat) getDateFormat(context)).toPattern();
		String patternTime = ((SimpleDateFormat) (isSeconds ? timeFormatWithSeconds(context) : timeFormat(context))).toPattern();

		// Date and time patterns are joined with one space, so "dd/MM/yyyy" and "HH:mm" give
		// "dd/MM/yyyy HH:mm".
		String pattern = new StringBuffer(patternDate).append(" ").append(patternTime).toString();
		Format formatter = new TimestampFormat(pattern);
		return formatter.format(datetime);
	}

	/**
	 * Formats date from Locale
	 * 
	 * @param datetime
	 * @param context
	 * @return date formatted
	 */
	/**
	 * A constant name such as ALARM_STATE_HIGH as its words in lower case joined by separator
	 * ("alarm-state-high"); empty for none.
	 */
	public static String expandAssetTypeSplit(String name, String separator) {
		return name == null ? "" : name.toLowerCase().replace("_", separator);
	}

	public static String formatDateObject(Date datetime, Context context) {
		DateFormat formater = getDateFormat(context);
		return formater.format(datetime);
	}

	/**
	 * Get the date format from Locale
	 * 
	 * @param context
	 * @return datePattern
	 */
	public static String getDatePattern(Context context) {
		DateFormat df = getDateFormat(context);

		String pattern = null;
		// Null is returned when the locale format is not a SimpleDateFormat, since only that type
		// exposes a pattern.
		if (df instanceof SimpleDateFormat) {
			pattern = ((SimpleDateFormat) df).toPattern();
		}

		return pattern;
	}

	/**
	 * Gets the time pattern taking into account time nomination (24h or 12h)
	 * 
	 * @param context
	 * @return timePattern
	 */
	public static String timePattern(Context context) {
		DateFormat timeFormat = timeFormat(context);
		String timePattern = null;
		if (timeFormat instanceof SimpleDateFormat) {
			timePattern = ((SimpleDateFormat) timeFormat).toPattern();
		}

		return timePattern;
	}

	public static boolean is24HourClock(Context context) {
		String timePattern = ((SimpleDateFormat) timeFormat(context)).toPattern();

		// In SimpleDateFormat patterns the letter 'a' is the AM/PM marker, so its absence is taken
		// as a 24-hour clock.
		return !timePattern.contains("a");
	}

	/**
	 * Gets date and time format based on preferred by user locale
	 * 
	 * @param context
	 * @return format
	 */
	public static Format getDateTimeFormat(Context context) {
		String datePattern = getDatePattern(context);
		String timePattern = timePattern(context);

		String pattern = new StringBuffer(datePattern).append(" ").append(timePattern).toString();
		return new TimestampFormat(pattern);
	}

	/**
	 * Formats the list
	 * 
	 * @param list
	 * @param quotes
	 *            should quotes around elements be added
	 * @return
	 */
	public static String formatSqlList(Collection<?> list, boolean quotes) {
		// Null and empty both give "()", never null.
		if (list == null || list.isEmpty())
			return "()";

		String r = "(";
		// convert values as String
		for (Object o : list) {
			String item = "";
			if (quotes) {
				item += "\"";
			}
			// Elements are written through string concatenation, so a null element appears as
			// null; [1, 2] with quotes gives ("1", "2").
			item += o;
			if (quotes) {
				item += "\"";
			}

			r += item + ", ";
		}

		if (!list.isEmpty()) {
			// ^ INFO remove last ", "
			r = r.substring(0, r.length() - 2);
		}

		r += ")";

		return r;
	}

	/**
	 * Builds a regex alternation which matches exactly one of the given values
	 * 
	 * @param values
	 * @return regex like ^value1$|^value2$
	 */
	public static String buildRegex(Set<String> values) {
		Iterator iterator = values.iterator();
		String regex = "";
		while (iterator.hasNext()) {
			// Each value is escaped and anchored on its own, so {"a", "b"} gives "^a$|^b$"; the
			// order follows the set's iteration order.
			regex = regex + "^" + RegexEscapes.escape((String) iterator.next()) + "$|";
		}
		// The trailing "|" is cut off; an empty set gives an empty string.
		return !values.isEmpty() ? regex.substring(0, regex.length() - 1) : regex;
	}

	/**
	 * Checks if all items in the given iterable are null
	 * 
	 * @param iterable
	 * @return true if all elements are null; otherwise false
	 */
	public static boolean allNull(Iterable<?> iterable) {
		// An empty iterable counts as all null and gives true.
		for (Object element : iterable) {
			if (element != null) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Appends the index, quoted and in gray italics, as a placeholder for a
	 * missing value
	 * 
	 * @param htmlBuilder
	 * @param index
	 */
	public static void appendMissingValue(StringBuilder htmlBuilder, int index) {
		// Missing value
		htmlBuilder.append("<i>");
		htmlBuilder.append("<font color='gray'>");
		htmlBuilder.append("\"");
		htmlBuilder.append(index);
		htmlBuilder.append("\"");
		htmlBuilder.append("</font>");
		htmlBuilder.append("</i>");
		// The trailing ", " is always added; callers trim it after the last item.
		htmlBuilder.append(", ");
	}

	/**
	 * Joins list of strings into a single string with each string separated
	 * with comma
	 * 
	 * @param list
	 * @return result String
	 */
	public static String joinWithComma(List<String> list) {
		StringBuilder stringBuilder = new StringBuilder();
		for (int i = 0; i < list.size(); i++) {
			stringBuilder.append(list.get(i));
			if (i != list.size() - 1) {
				stringBuilder.append(", ");
			}
		}

		return stringBuilder.toString();
	}

	/**
	 * Formats the string depending on node types and node indexes and the value
	 * is missing
	 * 
	 * @param numDecimalPlaces
	 * @param entries
	 * @return
	 */
	public static Spanned formatListHtml(int numDecimalPlaces, List<String> entries) {
		StringBuilder htmlBuilder = new StringBuilder();

		// Index
		htmlBuilder.append("[");
		htmlBuilder.append(numDecimalPlaces);
		htmlBuilder.append("]");

		htmlBuilder.append(" - ");

		// Value
		if (!allNull(entries)) {
			// Entries are emitted only when at least one is non-null, each followed by ", ".
			for (String entry : entries) {
				if (entry == null) {
					appendMissingValue(htmlBuilder, numDecimalPlaces);
				} else {
					htmlBuilder.append(entry);
					htmlBuilder.append(", ");
				}
			}
		}

		// Trim the last two characters (the comma at the end)
		htmlBuilder.delete(htmlBuilder.length() - 2, htmlBuilder.length());

		// With 3 and ["a", null] the text is [3] - a, "3" with the quoted 3 gray and italic; when
		// every entry is null or the list is empty the trim removes "- " instead, leaving "[3] ".
		// Entries are parsed as HTML.
		return Html.fromHtml(htmlBuilder.toString());
	}

	/**
	 * Checks if string is null or contains only whitespace
	 * 
	 * @param string
	 * @return true if string is null or blank
	 */
	public static boolean isBlank(@Nullable String string) {
		// trim() removes every character up to U+0020, so control characters also count as blank.
		return string == null || string.trim().length() == 0;
	}

	/**
	 * Changes EditText cursor position to end of line
	 * 
	 * @param textInputLayout
	 */
	public static void moveCursorToEnd(TextInputLayout textInputLayout) {
		EditText editText = textInputLayout.getEditText();

		if (editText != null) {
			// length() is the text length, so the cursor lands after the last character.
			editText.setSelection(editText.length());
		}
	}

	/**
	 * Set quality text (bad, fair, etc.), preserve color
	 * 
	 * @param context
	 * @param origin
	 *            Base string
	 * @param quality
	 * @return
	 */
	public static Spannable qualityLabel(Context context, String origin, QualityLevel quality) {

		// valueOf throws IllegalArgumentException when the quality name has no Marker constant of
		// the same name.
		DashboardTable.Marker marker = DashboardTable.Marker.valueOf(quality.name());

		if (marker.name() == DashboardTable.Marker.QUALITY_BAD.name()) {
			Spannable bad = new SpannableString(origin + " " + marker.getText(context));
			bad.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.alarmbad)), bad.length() - 1, bad.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			return bad;
		} else if (marker.name() == DashboardTable.Marker.QUALITY_POOR.name()) {
			Spannable poor = new SpannableString(origin + " " + marker.getText(context));
			poor.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.alarmpoor)), poor.length() - 1, poor.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			return poor;
		} else if (marker.name() == DashboardTable.Marker.QUALITY_FAIR.name()) {
			Spannable fair = new SpannableString(origin + " " + marker.getText(context));
			fair.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.alarmfair)), fair.length() - 1, fair.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			return fair;
		}
		// Qualities other than the three listed return the text unchanged and uncolored.
		return new SpannableString(origin);
	}

	/**
	 * Truncates time to minutes
	 * 
	 * @param time
	 * @return result time
	 */
	public static long truncateToMinute(long time) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(time);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);

		return calendar.getTimeInMillis();
	}

	/**
	 * Truncates time to hours
	 * 
	 * @param time
	 * @return result time
	 */
	public static long truncateToHour(long time) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(time);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);

		return calendar.getTimeInMillis();
	}

	/**
	 * Truncates time to week start
	 * 
	 * @param time
	 * @return result time
	 */
	public static long startOfWeek(long time) {
		Calendar calendar = Calendar.getInstance();
		calendar.setFirstDayOfWeek(Calendar.MONDAY);
		calendar.setTimeInMillis(time);
		calendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.MILLISECOND, 0);

		return calendar.getTimeInMillis();
	}

	/**
	 * Truncates time to day start
	 * 
	 * @param time
	 * @return result time
	 */
	public static long startOfDay(long time) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(time);
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.MILLISECOND, 0);

		return calendar.getTimeInMillis();
	}

	public static String formatElapsedTime(long totalSeconds, Context context) {
		if (totalSeconds < 0) {
			throw new IllegalArgumentException("Jednostka czasu nie może być ujemna: " + totalSeconds);
		}

		// 93784 s gives 1 day, 2 hours, 3 minutes and 4 seconds; each unit is written only when
		// non-zero, so 0 gives "".
		int seconds = (int) (totalSeconds % 60);
		int totalMinutes = (int) (totalSeconds / 60);
		int minutes = totalMinutes % 60;
		int totalHours = totalMinutes / 60;
		int hours = totalHours % 24;
		int days = totalHours / 24;

		// Every part except seconds ends with a space, so the text ends with a space when seconds
		// are zero.
		String result = "";

		if (days != 0) {
			result += days + context.getString(R.string.day_abbreviation) + " ";
		}
		if (hours != 0) {
			result += hours + context.getString(R.string.dashboard_hours) + " ";
		}
		if (minutes != 0) {
			result += minutes + context.getString(R.string.dashboard_min) + " ";
		}
		if (seconds != 0) {
			result += seconds + context.getString(R.string.dashboard_seconds);
		}

		return result;
	}

	public static String formatKeyWithDuration(AggregationType aggregationType, int seconds, Context context) {
		String duration = formatDurationMinutes(seconds, context);

		// The type's string form and the single-unit duration are joined by ":", the duration
		// being for example 2 hours for 7200 s.
		return aggregationType + ":" + duration;
	}

	/**
	 * Set server uri in config layout (address view and port view)
	 * 
	 * @param til
	 * @param server
	 *            ServerDto
	 * @param isGraphics
	 *            Flag indicating if
	 *            {@link ServerDto#getGfxAddress()} should be used.
	 */
	public static void setConfigText(TextInputLayout til, ServerDto server, boolean isGraphics) {
		EditText et = til.getEditText();
		// A missing EditText or a null server leaves the field unchanged.
		if (et != null && server != null) {
			String serverUrl;

			if (isGraphics) {
				serverUrl = server.getGfxAddress();
			} else {
				// A port of 0 is left out: "host:8080" versus "host".
				serverUrl = server.getPort() != 0 ? server.getAddress() + ":" + server.getPort() : server.getAddress();
			}

			et.setText(serverUrl);
		}
	}

	/**
	 * Set text to SimpleText
	 * 
	 * @param til
	 * @param text
	 */
	public static void setLayoutText(TextInputLayout til, String text) {
		EditText et = til.getEditText();
		// A null text leaves the field as it is instead of clearing it.
		if (et != null && text != null) {
			et.setText(text);
		}
	}

	/**
	 * Gets text from SimpleText
	 * 
	 * @param til
	 * @return String
	 */
	public static String getLayoutText(TextInputLayout til) {
		EditText et = til.getEditText();
		// A missing EditText gives "" rather than null.
		return et != null ? et.getText().toString() : "";
	}

	/**
	 * Returns value from string containing ... mobileProfile=<value><br> Any
	 * other string or value will result with null
	 * 
	 * @param str
	 * @return
	 */
	public static Integer parseMobileProfile(String str) {
		if (str != null && str.contains("mobileProfile")) {
			// "mode mobileProfile=5" gives 5; the key twice, or nothing after "=", gives null
			// because split does not yield exactly two parts.
			String[] parts = str.split("mobileProfile=");
			if (parts.length == 2) {
				// A non-numeric tail such as "=5x" throws NumberFormatException rather than
				// returning null.
				int profile = Integer.parseInt(parts[1]);
				return profile;
			}
		}

		return null;
	}

	/**
	 * Splits text on spaces and returns the key=value tokens split on '='
	 * 
	 * @param text
	 * @return list of split tokens or null for null or empty text
	 */
	public static List<String[]> parseKeyValuePairs(String text) {
		if (text != null && !text.isEmpty()) {
			List<String[]> pairs = new ArrayList<>();
			// Only single spaces separate tokens and tokens without '=' are dropped: "a=1 b c=2=3"
			// gives ["a","1"] and ["c","2","3"].
			String[] tokens = text.split(" ");
			List<String> assignments = new ArrayList<>();
			for (String token : tokens) {
				if (token.contains("=")) {
					assignments.add(token);
				}
			}
			for (String assignment : assignments) {
				// Arrays may hold one element or more than two; "a=" gives ["a"] since split drops
				// trailing empty strings.
				pairs.add(assignment.split("="));
			}
			// Text with no '=' gives an empty list, while null or empty text gives null.
			return pairs;
		}
		return null;
	}

	/**
	 * Returns the number after the last '+' or 0 if there is none
	 */
	public static int parseSuffixInt(String str) {
		int index = str.lastIndexOf("+");
		// A '+' that is absent or last yields 0: "name+12" gives 12, "name+" gives 0.
		boolean validSequence = index == -1 || index == str.length() - 1 ? false : true;

		if (!validSequence) {
			return 0;
		}

		index += 1;
		int result = 0;
		try {
			// Non-numeric suffixes such as "a+b" give 0; a sign after '+' is accepted, so "a+-3"
			// gives -3.
			result = Integer.valueOf(str.substring(index));
		} catch (NumberFormatException nfe) {
			result = 0;
		}
		return result;
	}

	/**
	 * Removes the part starting with the last '+', if anything follows it
	 */
	public static String stripPlusSuffix(String str) {
		int index = str.lastIndexOf("+");
		// This cuts at the last '+' whatever follows it, so "a+b" gives "a" while "name+" is
		// returned unchanged.
		boolean validSequence = index == -1 || index == str.length() - 1 ? false : true;

		if (!validSequence) {
			return str;
		}

		return str.substring(0, index);
	}

	public static String appendPlusSuffix(String str, int value) {
		// appendPlusSuffix("name", 12) gives "name+12", which parseSuffixInt and stripPlusSuffix take
		// apart again.
		return str + "+" + value;
	}

	/**
	 * Creates unique name acording to copy conventions from {@code names}
	 * 
	 * @param names
	 * @param originalName
	 * @return unique name
	 */
	public static String nextUniqueName(List<String> names, String originalName) {
		// The name is quoted so regex characters in it match literally; only names exactly like
		// originalName followed by "(digits)" count.
		Pattern copyPattern = Pattern.compile("(^" + Pattern.quote(originalName) + ")" + "\\((\\d+)\\)$");
		int maxCopyNumber = 0;

		for (int i = 0; i < names.size(); i++) {
			String elementName = names.get(i);
			final Matcher matcher = copyPattern.matcher(elementName);

			if (matcher.find()) {
				// A copy number too large for an int throws NumberFormatException.
				final Integer copyNumber = Integer.valueOf(matcher.group(2));
				if (copyNumber > maxCopyNumber) {
					maxCopyNumber = copyNumber;
				}
			}
		}

		// One above the highest copy number: ["Doc", "Doc(2)", "Doc(5)"] gives "Doc(6)", and no
		// copies give "Doc(1)".
		maxCopyNumber += 1;

		return originalName + "(" + maxCopyNumber + ")";

	}

	public static String describeAccount(Context context, Account account) {
		String tmpAddress = AccountUtils.getAddress(context, account);
		String tmpPort = AccountUtils.getPort(context, account);
		String tmpUseHttps = Boolean.toString(AccountUtils.isUseHttps(context, account));
		String tmpGeneric = Boolean.toString(AccountUtils.isGeneric(context, account));
		String tmpModel = AccountUtils.getModel(context, account);
		String tmpSource = AccountUtils.getSource(context, account);
		// A null refresh period is shown as "default".
		Integer tmpRefreshPeriod = AccountUtils.getRefreshPeriod(context, account);
		return "Address: " + tmpAddress + "(" + tmpPort + ")" + " Using https: " + tmpUseHttps + ", Generic: " + tmpGeneric
				+ ", Model: " + tmpModel + ", Source: " + tmpSource + ", GFXrefreshPeriod: "
				+ (tmpRefreshPeriod == null ? "default" : tmpRefreshPeriod.toString()) + ", Save Password: "
				+ Boolean.toString(AccountUtils.isSavePassword(context, account));
	}

	public static String[] defaultOptionNames() {
		return new String[]{AppConfig.getModelSettingsFileName(),
				AppConfig.getModelFileName(),
				AppConfig.getRangesFileName(),
				AppConfig.getNodeTypesFileName(),
				AppConfig.getModelKpiFileName()};
	}

	public static String protocolPrefix(boolean useHttps) {
		return useHttps ? "https://" : "http://";
	}

	/**
	 * Returns the number of seconds of the selected unit: 0 - day, 1 - hour,
	 * 2 - minute, 3 - 1 or {@code customSeconds}; any other index gives 0
	 */
	public static int getUnitSeconds(boolean useSingleSecond, int unitIndex, int customSeconds) {
		if (unitIndex == 0) {
			return 86400;
		}
		if (unitIndex == 1) {
			return 3600;
		}
		if (unitIndex == 2) {
			return 60;
		}
		if (unitIndex == 3) {
			return useSingleSecond ? 1 : customSeconds;
		}
		return 0;
	}

	/**
	 * formats point value to string. Format depends on point type.
	 * {@code numDecimalPlaces} may be null. In such case {@code 2} is used in
	 * final format
	 * 
	 * @param pt
	 * @param nlp
	 * @param value
	 * @param numDecimalPlaces
	 * @return
	 */
	public static String formatPointValue(PointType pt, Integer nlp, Double value, Integer numDecimalPlaces) {
		if (value == null) {
			return "";
		}

		String sFormat;

		switch (pt) {
			case POINT_TYPE_ANALOG:
			case POINT_TYPE_DOUBLE:
				// Null decimal places fall back to 2, matching fixedFormat's own default.
				int ndp = 2;
				if (numDecimalPlaces != null) {
					ndp = numDecimalPlaces;
				}
				sFormat = fixedFormat(ndp);

				double avf = Math.abs(value);
				// Magnitudes above 100000 switch to E notation: 123456.7 with 2 places gives
				// "1.23E+05"; the separator follows the default locale.
				if (avf > 100000.0) {
					sFormat = scientificFormat(ndp);
				}
				return String.format(Locale.getDefault(), sFormat, value);
			
			case POINT_TYPE_BINARY:
			case POINT_TYPE_INT64:
			case POINT_TYPE_PACKED:
				double abl = Math.abs(value);
				if (abl > 100000.0) {
					sFormat = scientificFormat(2);
					return String.format(Locale.getDefault(), sFormat, value);
				}
				// The fraction is dropped by truncation toward zero: 12.9 gives "12", -12.9 gives
				// "-12".
				return String.valueOf(value.longValue());
			default:
				// Point types not listed give an empty string.
				return "";
		}
	}

	public static Double convertPointValue(PointType pt, Double value, Integer numDecimalPlaces) {
		switch (pt) {
			case POINT_TYPE_ANALOG:
			case POINT_TYPE_DOUBLE:
			case POINT_TYPE_INT64:
			case POINT_TYPE_BINARY:
				return value;
			case POINT_TYPE_PACKED:
				// A null packed value, and any type not listed, falls through to null.
				if (value != null) {
					Measurement m = new Measurement();
					// The value is truncated to a long before unpacking.
					m.setLongL(value.longValue());
					return pt.convert(m, numDecimalPlaces);
				}
		}

		return null;
	}

	// --string--helper--methods--

	/**
	 * remove substring after the first occurrence of '.' in given string
	 * 
	 * @param string
	 * @return
	 */
	public static String beforeFirstDot(String string) {
		// "a.b.c" gives "a", "" gives "", and a string without a dot is returned whole.
		String tmp1 = string.split("\\.")[0];
		return tmp1;
	}

	/**
	 * Join integers with ", " not included after the last element
	 */
	public static String joinIntegers(Integer[] intList) {
		StringBuffer stringBuilder = new StringBuffer();
		for (int i = 0; i < intList.length; i++) {
			stringBuilder.append(intList[i]);
			if (i != intList.length - 1) {
				stringBuilder.append(", ");
			}
		}

		return stringBuilder.toString();
	}

	/**
	 * Left-pads the value with zeros up to {@code minLength} and separates
	 * groups of {@code groupSize} characters with spaces
	 */
	public static String groupDigits(String value, int groupSize, int minLength) {
		StringBuilder builder = new StringBuilder(value);
		while (builder.length() < minLength) {
			// insert(int, int) inserts the digit character '0'.
			builder.insert(0, 0);
		}
		// Groups count from the left and spaces go in from the highest position down so earlier
		// offsets do not shift: "1234567" with size 3 gives "123 456 7"; "12345" with minLength 6
		// gives "012 345".
		for (int i = (int) Math.ceil((double) builder.length() / groupSize) - 1; i > 0; i--) {
			builder.insert(i * groupSize, " ");
		}
		return builder.toString();
	}

	/**
	 * Left-pads the hex digits with zeros up to {@code minLength} and prepends
	 * "0x"
	 */
	public static String toHexLiteral(String hex, int minLength) {
		StringBuilder builder = new StringBuilder(hex);
		while (builder.length() < minLength) {
			builder.insert(0, 0);
		}
		// "ff" with minLength 4 gives "0x00ff"; the prefix does not count toward minLength.
		builder.insert(0, "0x");
		return builder.toString();
	}

	public static String rangeKey(String key) {
		return "range_" + key;
	}

	public static String rangeAlarmKey(String key) {
		return rangeKey(key) + "_alarm";
	}

	public static String modelKey(String key) {
		// Every ".png" occurrence is removed, not only a trailing one.
		return "m_" + key.replace(".png", "");
	}

	public static String modelAlarmKey(String key) {
		return modelKey(key) + "_alarm";
	}

	public static String withoutPngExtension(String key) {
		return "" + key.replace(".png", "");
	}

	public static String deviceKey(String key) {
		return "d_" + key;
	}

	public static String deviceAlarmKey(String key) {
		return deviceKey(key) + "_alarm";
	}

	public static String graphicsArchiveName(String key) {
		return "graphics_" + key + ".zip";
	}

	public static String modelArchiveName(String key) {
		return "model_" + key + ".zip";
	}

	public static String joinTrailingParts(String string, String delimiters) {

		String result = "";
		// delimiters is a regular expression. Beyond three parts, those from the third on are
		// rejoined with "-": "a-b-c-d" gives "c-d"; with three or fewer only the last is returned,
		// so "a-b-c" gives "c".
		String[] split = string.split(delimiters);
		if (split.length <= 3) {
			return split[split.length - 1];
		}

		for (int i = 2; i < split.length; i++) {
			result += split[i];
			if (split.length - 1 == i) {
				break;
			}
			result += "-";
		}

		return result;
	}

	public static String stripExtension(String string) {
		if (!string.contains(".")) {
			return string;
		}
		// Cuts at the last dot: "a.b.txt" gives "a.b", ".hidden" gives "".
		return string.substring(0, string.lastIndexOf('.'));
	}

	/**
	 * Set matched marker in {@code marker} regex (like ^(..)) by markers in
	 * {@code value}
	 * 
	 * @param value
	 * @param markerRegexStartBeginColumn
	 * @param markerRegexStartReplace
	 * @param markerRegexEndBeginColumn
	 * @param markerRegexEndReplace
	 * @return
	 */
	public static String replaceMarkers(String value, String markerRegexStartBeginColumn, String markerRegexStartReplace, String markerRegexEndBeginColumn,
			String markerRegexEndReplace) {
		StringBuilder sb = new StringBuilder(value);
		String org = sb.toString();
		// Loops while both markers remain and each pass replaces the first start marker, so a
		// replacement must not contain the start marker or the loop never ends.
		while ((org.contains(markerRegexStartBeginColumn) && org.contains(markerRegexEndBeginColumn))) {
			int start = sb.indexOf(markerRegexStartBeginColumn);

			sb = sb.replace(start, start + markerRegexStartBeginColumn.length(), markerRegexStartReplace);

			int foundEndBeginColumnIndex = -1;
			int length = sb.length();
			for (int i = 0; i < length; i++) {
				char c = sb.charAt(i);

				// Only the first character of the end marker is compared, and only past the
				// replaced start; "x^(2)" becomes "x<sup>2</sup>".
				if (c == markerRegexEndBeginColumn.charAt(0) && i > start) {
					foundEndBeginColumnIndex = i;
					break;
				}
			}

			// With no end marker after the start, the start is still replaced and left unclosed.
			if (foundEndBeginColumnIndex != -1) {
				sb = sb.replace(foundEndBeginColumnIndex, foundEndBeginColumnIndex + markerRegexEndBeginColumn.length(), markerRegexEndReplace);
			}
			org = sb.toString();
		}

		return org;
	}

	/**
	 * Creates {@link Spanned} from some text, which replaces regexp markers
	 * like ^(), _() with html equivalent tags like &lt;sup&gt; &lt;/sup&gt;.
	 * Text under regexp markers is placed in plain text
	 * 
	 * @param text
	 * @return
	 */
	public static Spanned toSuperSubscriptHtml(String text) {
		if (text == null) {
			// Null text gives an empty Spanned rather than null.
			return Html.fromHtml("");
		}

		text = replaceMarkers(text, "^(", "<sup>", ")", "</sup>");

		// Superscript markers are converted before subscript ones.
		text = replaceMarkers(text, "_(", "<sub>", ")", "</sub>");

		return Html.fromHtml(text);
	}

	/**
	 * formats significant difference label. Like Δ<sub>label</sub> =
	 * 
	 * @param label
	 * @return
	 */
	public static Spanned formatDeltaLabel(String label) {
		// The label is inserted as HTML, so markup in it is interpreted.
		String labelHtml = "&#916;<sub>" + label + "</sub> = ";
		return Html.fromHtml(labelHtml);
	}

	/**
	 * returns fixed-point formater with {@code numZeros} decimal places;
	 * {@code 2} is used if {@code numZeros} is null
	 * 
	 * @param numZeros
	 * @return
	 */
	public static String fixedFormat(Integer numZeros) {
		if (numZeros == null) {
			numZeros = 2;
		}
		// 3 gives "%.3f" and null gives "%.2f".
		return "%." + String.valueOf(numZeros) + "f";
	}

	/**
	 * returns E notation formater which places {@code numZeros}
	 * 
	 * @param numZeros
	 * @return
	 */
	public static String scientificFormat(int numZeros) {
		// 2 gives "%.2E", printing 123456.7 as "1.23E+05".
		return "%." + String.valueOf(numZeros) + "E";
	}

	// --string--helper--methods--
}
