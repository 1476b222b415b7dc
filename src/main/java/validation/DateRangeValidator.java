/*
 * Runs a fixed sequence of checks on a from/till pair and returns the first failing
 * ValidationResult, or VALID; each result carries a string resource id the caller can show. Order
 * matters: nulls are caught before any Date call, ordering before length, and the checks against
 * the current time run only when checkNow is set.
 */
package validation;

import java.util.Date;
import java.util.concurrent.TimeUnit;

import app.core.AppConfig;
import pl.com.tt.android.edsclient.R;

/**
 * Written from its callers: checks a date range (both ends given, start before end, not longer
 * than AppConfig.getMaxDateRange() days; with checkNow, neither end after now).
 */
public final class DateRangeValidator {

    private DateRangeValidator() {
    }

    /**
     * Short form that skips the checks against the current time.
     */
    public static ValidationResult validate(Date from, Date till) {
        return validate(from, till, false);
    }

    public static ValidationResult validate(Date from, Date till, boolean checkNow) {
        if (from == null || till == null) {
            return ValidationResult.MISSING_DATE;
        }
        // Equal ends fail here too, so a zero-length range never reaches the length check.
        if (!from.before(till)) {
            return ValidationResult.FROM_NOT_BEFORE_TILL;
        }
        // Compares the span in milliseconds with the limit converted from days; with a 30-day
        // limit a span of exactly 30 days passes and one millisecond more returns RANGE_TOO_LONG.
        if (till.getTime() - from.getTime() > TimeUnit.DAYS.toMillis(AppConfig.getMaxDateRange())) {
            return ValidationResult.RANGE_TOO_LONG;
        }
        // now is read once, so both checks compare with the same instant; since from precedes
        // till, a range wholly in the future always reports FROM_GREATER_NOW.
        long now = System.currentTimeMillis();
        if (checkNow && from.getTime() > now) {
            return ValidationResult.FROM_GREATER_NOW;
        }
        if (checkNow && till.getTime() > now) {
            return ValidationResult.TILL_GREATER_NOW;
        }
        return ValidationResult.VALID;
    }

    public enum ValidationResult {
        /**
         * VALID carries 0, which is never a resource id, so it has no message.
         */
        VALID(0),
        MISSING_DATE(R.string.date_range_missing),
        FROM_NOT_BEFORE_TILL(R.string.date_range_end_before_start),
        RANGE_TOO_LONG(R.string.date_range_too_long),
        FROM_GREATER_NOW(R.string.date_range_in_future),
        TILL_GREATER_NOW(R.string.date_range_in_future);

        private final int messageId;

        ValidationResult(int messageId) {
            this.messageId = messageId;
        }

        public boolean isValid() {
            return this == VALID;
        }

        /** The message's format takes the longest range allowed, in days. */
        public Integer getErrorMessageRes() {
            // Boxes the same id getMessageId returns; for VALID that is 0, not null.
            return messageId;
        }

        public int getMessageId() {
            return messageId;
        }
    }
}
