/*
 * Test screen for the traffic-light indicators. Plus and minus buttons shift the value field by
 * the step in editChangeBy (preset to 50) and keep it between -100 and 200. Each change then runs
 * the set handler. That handler passes the value to both indicator views and picks one of four
 * drawable states for an image from the value's position in the -100..200 range.
 */
package pl.com.tt.edsmobile.dashboard.indicators.trafficlights;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import app.elronia.SeriesPaths;

import pl.com.tt.edsmobile.dashboard.R;
import pl.com.tt.edsmobile.dashboard.indicators.IndicatorView;

public class TrafficActivity extends Activity {
    /**
     * Single-attribute state sets; each one is applied to the image drawable in onBtnSetClick.
     */
    public static final int[] stateOne = new int[]{R.attr.state1};
    public static final int[] stateTwo = new int[]{R.attr.state2};
    public static final int[] stateThree = new int[]{R.attr.state3};
    public static final int[] stateFour = new int[]{R.attr.state4};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tmp_traffic_activity);

        EditText editText = (EditText) findViewById(R.id.editChangeBy);
        editText.setText("50");
    }

    public static float readFloat(EditText editText) {
        String value = editText.getText().toString();

        // Blank or non-numeric text reads as 0.
        if (!"".equals(value.trim())) {
            try {
                return Float.parseFloat(value);
            } catch (NumberFormatException e) {
                return 0;
            }
        }

        return 0;
    }

    public void onBtnMinusClick(View view) {
        float by = readFloat((EditText) findViewById(R.id.editChangeBy));

        EditText editValue = (EditText) findViewById(R.id.editVal);
        float val = readFloat(editValue) - by;
        // Only the lower end is clamped here. Example: 0 - 150 = -150, which is shown as -100.
        editValue.setText(String.valueOf((val <= -100) ? -100 : val));

        // onBtnSetClick never reads its argument, so null is enough.
        onBtnSetClick(null);
    }

    public void onBtnPlusClick(View view) {
        float by = readFloat((EditText) findViewById(R.id.editChangeBy));

        EditText editValue = (EditText) findViewById(R.id.editVal);
        float val = readFloat(editValue) + by;
        // Only the upper end is clamped. Example: 180 + 50 = 230, which is shown as 200.
        editValue.setText(String.valueOf((val > 200) ? 200 : val));

        onBtnSetClick(null);
    }

    public void onBtnSetClick(View view) {
        String value = ((EditText) findViewById(R.id.editVal)).getText().toString();

        // A blank field does nothing.
        if (!"".equals(value.trim())) {
            float floatValue = Float.parseFloat(value);
            ((IndicatorView) findViewById(R.id.traffic1)).setValue(floatValue);
            ((IndicatorView) findViewById(R.id.traffic2)).setValue(floatValue);

            // The thresholds 2000, 5000 and 8000 split the returned position into four bands, one
            // per state set.
            final int pos = SeriesPaths.positionInRange(floatValue, -100, 200);
            ImageView imageView = (ImageView) findViewById(R.id.imageViewStates);
            int[] stateSet;

            if (pos < 2000) {
                stateSet = stateOne;
            } else if (pos < 5000) {
                stateSet = stateTwo;
            } else if (pos < 8000) {
                stateSet = stateThree;
            } else {
                stateSet = stateFour;
            }

            // Changing the drawable's state set switches which image it shows.
            imageView.getDrawable().setState(stateSet);
        }
    }
}
