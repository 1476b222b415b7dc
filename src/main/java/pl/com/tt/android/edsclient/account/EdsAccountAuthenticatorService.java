/*
 * Android service that hands callers the binder of an EdsAccountAuthenticator, creating it in
 * onCreate and again in onBind if the field is null.
 */
package pl.com.tt.android.edsclient.account;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import app.account.EdsAccountAuthenticator;

public class EdsAccountAuthenticatorService extends Service {

    public EdsAccountAuthenticator authenticator;

    @Override
    public IBinder onBind(Intent intent) {
        // The field is public, so it may have been set to null after onCreate.
        if (authenticator == null) {
            authenticator = new EdsAccountAuthenticator(this);
        }

        return authenticator.getIBinder();
    }

    @Override
    public void onCreate() {
        authenticator = new EdsAccountAuthenticator(this);
    }
}
