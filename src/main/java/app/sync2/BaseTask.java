/*
 * Holds what every background task needs: a weak reference to the context, so a finished task does
 * not keep a closed screen alive, and the controller that hands out tokens.
 */
package app.sync2;

import android.content.Context;
import android.os.AsyncTask;

import java.lang.ref.WeakReference;

import app.base.ConnectionController;

/**
 * Base of the background tasks: keeps the context weakly and the connection controller that hands
 * out session tokens.
 */
public abstract class BaseTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

    /**
     * Read through get(), which gives null once the context has been collected.
     */
    public final WeakReference<Context> contextRef;

    public final ConnectionController techGroupRepository;

    public BaseTask(Context context, ConnectionController controller) {
        this.contextRef = new WeakReference<>(context);
        this.techGroupRepository = controller;
    }

    /**
     * Copies the errors of a failed token request into result. True when the token was obtained.
     */
    public boolean checkResult(TaskResult<?> result, TaskResult<String> tokenResult) {
        // The controller decides the outcome; callers return result at once when this is false.
        return techGroupRepository.transferResult(result, tokenResult);
    }
}
