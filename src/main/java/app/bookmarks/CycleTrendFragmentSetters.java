/*
 * Static helper that writes a TrendCycleLoader straight into the chartLoader field of a
 * CycleTrendFragment.
 */
package app.bookmarks;

import trend.TrendCycleLoader;

import pl.com.tt.android.edsclient.fragment.CycleTrendFragment;

public final class CycleTrendFragmentSetters {

    public static void setTrendProvider(CycleTrendFragment tester, TrendCycleLoader trendCycleLoader) {
        tester.chartLoader = trendCycleLoader;
    }
}
