/*
 * Handler that turns progress messages into postProgress calls on a LoaderCallbackHandler, running
 * on the thread of the Looper it is bound to.
 */
package pl.com.tt.android.edsclient.components.utils;

import android.os.Handler;
import android.os.Message;

public class LoaderMessageHandler extends Handler {

    private String callbackTag;

    public interface LoaderCallbackHandler{
        void postProgress(int i, String message, boolean hide);
    }

    public LoaderCallbackHandler callback;

    public LoaderMessageHandler(LoaderCallbackHandler callback) {
        this.callback = callback;
    }

    public LoaderMessageHandler(LoaderCallbackHandler callback, String callbackTag) {
        this.callback = callback;
        this.callbackTag = callbackTag;
    }

    @Override
    public void handleMessage(Message msg) {
        if(msg.getData()!=null) {
            // Missing keys read as 0 and false; the tag set at construction (null with the
            // one-argument constructor) is passed in place of any text from the message.
            int showProgress = msg.getData().getInt("progress_update_key");
            boolean hide = msg.getData().getBoolean("HIDE_PROGRESS_KEY");
            callback.postProgress(showProgress, callbackTag, hide);
        }
    }


}
