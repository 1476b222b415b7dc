/*
 * Checked exception that carries a license status, with a parser that derives the status from a
 * server name and a license message.
 */
package app.error;

public class LicenseException extends Exception {
    public LicenseStatus status = null;

    public static enum LicenseStatus {
        INVALID,
        EXPIRED,
        ACTIVE,
        NOT_EXIST,
        UNDEFINED;

        /**
         * Both strings are lowercased, and a null argument throws NullPointerException. A status
         * other than ACTIVE is possible only when the name contains "server" and the message
         * contains "license". The checks then run in the order expired, invalid, not exist. For
         * example, ("MainServer", "License expired") gives EXPIRED, while ("Main", "license
         * expired") gives ACTIVE.
         */
        public static final LicenseStatus parseStatus(String serverName, String licenseMsg) {
            String lowerCaseLicenseMsg = licenseMsg.toLowerCase();
            String lowerCaseServerName = serverName.toLowerCase();
            if (!lowerCaseServerName.contains("server") || !lowerCaseLicenseMsg.contains("license")) {
                return ACTIVE;
            }
            if (lowerCaseLicenseMsg.contains("expired")) {
                return EXPIRED;
            }
            if (lowerCaseLicenseMsg.contains("invalid")) {
                return INVALID;
            }
            return lowerCaseLicenseMsg.contains("not exist") ? NOT_EXIST : UNDEFINED;
        }
    }

    public LicenseException(Exception exc, LicenseStatus licenseStatus) {
        super(exc);
        this.status = licenseStatus;
    }

    public LicenseStatus getStatus() {
        return this.status;
    }
}
