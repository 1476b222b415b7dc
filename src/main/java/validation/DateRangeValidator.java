package validation;

import java.util.Date;

import pl.com.tt.android.edsclient.R;

/**
 * Checks a from..till range picked on a time range screen.
 */
public final class DateRangeValidator {

    public enum ValidationResult {
        VALID(0),
        MISSING_DATE(R.string.date_range_missing),
        FROM_NOT_BEFORE_TILL(R.string.date_range_from_not_before_till),
        FROM_GREATER_NOW(R.string.date_range_from_in_future),
        TILL_GREATER_NOW(R.string.date_range_till_in_future);

        public final int messageId;

        ValidationResult(int messageId) {
            this.messageId = messageId;
        }

        public boolean isValid() {
            return this == VALID;
        }

        public int getMessageId() {
            return messageId;
        }
    }

    /**
     * A range needs both ends and a start before its end; with checkNow, an end (or start) after
     * the current time is reported too.
     */
    public static ValidationResult validate(Date from, Date till, boolean checkNow) {
        if (from == null || till == null) {
            return ValidationResult.MISSING_DATE;
        }
        if (!from.before(till)) {
            return ValidationResult.FROM_NOT_BEFORE_TILL;
        }
        if (checkNow) {
            long now = System.currentTimeMillis();
            if (from.getTime() > now) {
                return ValidationResult.FROM_GREATER_NOW;
            }
            if (till.getTime() > now) {
                return ValidationResult.TILL_GREATER_NOW;
            }
        }
        return ValidationResult.VALID;
    }
}
