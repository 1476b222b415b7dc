package pl.com.tt.android.edsclient;

import android.app.Application;

/**
 * The application. So far only the name of the current account, which the model store writes as
 * account_name; the start issue completes this class.
 */
public class EdsClientApplication extends Application {

    public static String lastTag;

    public static String getLastTag() {
        return lastTag;
    }

    public static void setLastTag(String tag) {
        lastTag = tag;
    }
}
