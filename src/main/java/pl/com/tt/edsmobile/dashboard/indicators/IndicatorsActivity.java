/*
 * A plain Activity subclass with no members of its own.
 */
package pl.com.tt.edsmobile.dashboard.indicators;

import android.app.Activity;

public class IndicatorsActivity extends Activity {
}
