/*
 * Static helpers for number conversion, statistics, range checks, timestamp checks, rounding, and
 * converting dp to pixels.
 */
package app.report;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;

import app.core.AppConfig;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public final class NumberUtils {

	/**
	 * 365 days of 86,400,000 ms each, with no leap day.
	 */
	public static final long YEAR_MILLIS = Long.valueOf("31536000000");
	
	public static List<Integer> toIntegerList(int[] input) {
		List<Integer> result = new ArrayList<>(input.length);
		for (int item : input) {
			result.add(item);
		}
		return result;
	}

	/**
	 * Computes the population deviation by dividing by n. For example, {2, 4} has mean 3, variance
	 * (1 + 1) / 2 = 1, and result 1. An empty array gives NaN through 0/0.
	 */
	public static Double standardDeviation(double[] values) {
		double sum = 0.0;
		for (double value : values) {
			sum += Double.valueOf(value);
		}
		double avg = sum / values.length;
		sum = 0.0;
		for (double value : values) {
        	sum += Math.pow(Double.valueOf(value) - avg,2);
        }
		double result = sum / values.length;
        return Math.sqrt(result);
	}
	
	public static long[] toLongArray(List<Long> input) {
		long[] result = new long[input.size()];
		for (int i = 0; i < result.length; i++) {
			result[i] = input.get(i);
		}
		return result;
	}
	
	/**
	 * Case-insensitive prefix matching lets "inf" or "-Inf" map to the infinities, and even "-"
	 * matches negative infinity. NaN needs the exact word. Empty or null input yields null, and
	 * any other text that is not a number makes Float.valueOf throw NumberFormatException.
	 */
	public static Float parseFloat(String input) {
		if (!TextUtils.isEmpty(input)) {
			String negInfinity = Float.toString(Float.NEGATIVE_INFINITY).toLowerCase();
			String posInfinity = Float.toString(Float.POSITIVE_INFINITY).toLowerCase();
			String nan = Float.toString(Float.NaN).toLowerCase();
			if (negInfinity.startsWith(input.toLowerCase()) ) {
				return Float.NEGATIVE_INFINITY;
			} else if (posInfinity.startsWith(input.toLowerCase())) {
				return Float.POSITIVE_INFINITY;
			} else if (nan.equals(input.toLowerCase())) {
				return Float.NaN;
			} else {
				return Float.valueOf(input);
			}
		} else {
			return null;
		}
	}

	public static float dpToPx(float dp, Context context){
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
	}

	/**
	 * The argument is unboxed, so null throws NullPointerException.
	 */
	public static boolean isFinite(Double value) {
		return !(Double.isInfinite(value) || Double.isNaN(value));
	}
	
	// The range is widened by e on both sides
	public static boolean isInRange(double value, double valueLeft, double valueRight, int e, boolean inclusive) {
		// Equal bounds are accepted. For example, value 11 in [0, 10] with e = 1 is true when
		// inclusive and false when exclusive.
		if (valueLeft > valueRight) {
			throw new IllegalArgumentException("ValueLeft musi by\u0107 mniejsza od valueRight. Aktualnie: ("+valueLeft+", "+valueRight+")");
		} else {
			if (inclusive) {
				return valueLeft - e <= value && value <= valueRight + e;
			} else {
				return valueLeft - e < value && value < valueRight + e;
			}
		}
	}
	
	// The input holds timestamps in seconds
	public static Boolean anyAfterNow(List<Long> input) {
		Calendar now = Calendar.getInstance();
		Boolean result = false;
		// Scans the whole list without stopping early. An empty list returns false.
		for (int i = 0; i < input.size(); i++) {
			Calendar date = Calendar.getInstance();
			date.setTimeInMillis(input.get(i) * 1000L);
			if (now.before(date)) {
				result = true;
			}
		}
		return result;
	}
	
	/**
	 * Checks each integer from the configured minimum to the maximum in order and returns the
	 * first one absent from the list, or -1 when all are present.
	 */
	public static int firstMissingId(List<Integer> values) {
		int max = AppConfig.getMaxBitForPacked();
		int min = AppConfig.getMinBitForPacked();
		int result = -1;
		for (int i = min; i <= max; i++) {
			if (!values.contains(i)) {
				return i;
			}
		}
		return result;
	}
	
	public static double roundTo(double value, int digits) {
		// Truncates toward zero rather than rounding: 2.678 with 2 digits gives 267.8, then 267,
		// then 2.67. Scaled values beyond int range are clamped by the cast.
		return (int)(value * Math.pow(10, digits)) / Math.pow(10, digits);
	}

}
