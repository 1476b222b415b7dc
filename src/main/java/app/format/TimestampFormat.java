/*
 * Adapts SimpleDateFormat to the Format API for numeric timestamps. format reads any Number as
 * epoch milliseconds, wraps it in a Date and delegates to the pattern given at construction, while
 * parsing returns null.
 */
package app.format;

import java.text.FieldPosition;
import java.text.Format;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TimestampFormat extends Format {
	
	public SimpleDateFormat dateFormat;
	
	public TimestampFormat(String preferredTimeFormat) {
		dateFormat = new SimpleDateFormat(preferredTimeFormat);
	}
	
	@Override
	public StringBuffer format(Object object, StringBuffer buffer, FieldPosition field) {
		// A non-Number argument throws ClassCastException, and fractional values are truncated by
		// longValue.
		long ts = ((Number)object).longValue();
		Date dt = new Date(ts);
		return dateFormat.format(dt, buffer, field);
	}

	@Override
	public Object parseObject(String input, ParsePosition pos) {
		return null;
	}

}
