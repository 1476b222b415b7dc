package app.account;

import android.content.Context;

/**
 * Bind Context instance to ResultRequestTask
 */
public final class ResultContextBinder {

    /**
     * Assigns the task's context directly, replacing any injected value. Must run before call().
     */
    public static void bind(final ResultRequestTask task, final Context context) {
        task.context = context;
    }
}
