/*
 * Overwrites the injected context of a TrendChartTask with a given one.
 */
package app.sync2;

import android.content.Context;

public final class TaskContextBinder {
    public static void bindContext(TrendChartTask task, Context context) {
        task.context = context;
    }
}
