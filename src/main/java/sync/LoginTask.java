/*
 * Holds only the callback interface through which the login step reports a received date, success
 * or failure.
 */
package sync;

import java.util.Date;

/**
 * The login step's listener as the splash callbacks implement it.
 */
public final class LoginTask {

    public interface Callback {
        void onDateReceived(Date date);

        void onLoggedIn();

        void onLoginFailed();
    }
}
