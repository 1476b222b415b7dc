/*
 * Click listener that drops repeat clicks by clearing a static flag on the first click and posting
 * a task to the view's queue that sets it again.
 */
package app.click;

import android.view.View;

public abstract class DebouncedClickListener implements View.OnClickListener {

    /**
     * Static, so one click blocks every DebouncedClickListener instance until the posted reset
     * runs.
     */
    public static boolean enabled = true;
    public static final Runnable resetTask = DebouncedClickListener::reenable;

    public abstract void onDebouncedClick(View view);

    @Override
    public final void onClick(View view) {
        // ignore further clicks until the posted reset task has run
        if (enabled) {
            enabled = false;
            view.post(resetTask);
            onDebouncedClick(view);
        }
    }

    public static void reenable() {
        enabled = true;
    }
}
