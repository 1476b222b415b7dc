/*
 * Demo screen for one bar indicator: onCreate sets its range, limits, zone colours, label and text
 * size, and three buttons drive its value from two integer text fields. Plus and minus add the
 * step field to the value field or subtract it, clamp the result to the range and write it back.
 * They then call onBtnSetClick, which pushes the field to the indicator.
 */
package pl.com.tt.edsmobile.dashboard.indicators.bargraph;

import app.indicator.BbcIndicator;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import pl.com.tt.edsmobile.dashboard.R;

public class BarGraphActivity extends Activity {
    /**
     * Range of the indicator, also used to clamp the plus and minus buttons.
     */
    public float maxValue = 1000;
    public float minValue = 0;

    public BbcIndicator meterView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bargraph_view);

        meterView = (BbcIndicator) findViewById(R.id.meterView);

        meterView.setMin(minValue);
        meterView.setMax(maxValue);
        meterView.setLL(300f);
        meterView.setHL(700f);
        // set once the limits are: the bar's colour is read from them on every value
        meterView.setValue(0f);
        meterView.setHZC(Color.RED);
        meterView.setLZC(Color.YELLOW);
        meterView.setNZC(Color.GREEN);
        meterView.setBBC(Color.GRAY);
        meterView.setDFC(Color.WHITE);
        meterView.setPrefix("SpePRZ");
        meterView.setUnit("mg/Nm^(3)");
        meterView.setTextSize(24f);
    }

    /**
     * Blank or whitespace-only text reads as 0, and so does text that is not a plain integer.
     */
    public final int readEditInt(EditText edit) {
        String str = edit.getText().toString();
        if (!"".equals(str.trim())) {
            try {
                return Integer.parseInt(str);
            } catch (NumberFormatException e) {
                return 0;
            }
        }
        return 0;
    }

    public void onBtnSetClick(View v) {
        // A blank field leaves the indicator's value as it was.
        String str = ((EditText) findViewById(R.id.editVal)).getText().toString();
        if (!"".equals(str.trim())) {
            int a = Integer.parseInt(str);
            meterView.setValue(a);
        }
    }

    public void onBtnMinusClick(View v) {
        int step = readEditInt((EditText) findViewById(R.id.editChangeBy));
        EditText editVal = (EditText) findViewById(R.id.editVal);
        float val = (float) readEditInt(editVal) - step;
        // Example: value 100 and step 250 give -150, which is clamped to 0.
        if (val <= minValue) val = minValue;
        editVal.setText(String.valueOf((int) val));

        // Re-reads the text just written so the indicator shows the clamped value; the view
        // argument is unused, so null is passed.
        onBtnSetClick(null);
    }

    public void onBtnPlusClick(View v) {
        int step = readEditInt((EditText) findViewById(R.id.editChangeBy));
        EditText editVal = (EditText) findViewById(R.id.editVal);
        float val = (float) readEditInt(editVal) + step;
        // Example: value 900 and step 250 give 1150, which is clamped to 1000.
        if (val > maxValue) val = maxValue;
        editVal.setText(String.valueOf((int) val));

        onBtnSetClick(null);
    }
}
