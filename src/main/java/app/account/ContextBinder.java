package app.account;

import android.content.Context;

/**
 * Bind Context instance to StringRequestTask
 */
public final class ContextBinder {

    /**
     * Assigns the task's context directly, replacing any injected value. Must run before call().
     */
    public static void bind(final StringRequestTask task, final Context context) {
        task.context = context;
    }
}
