/*
 * Demo screen for the bar indicator in the mix layout: onCreate sets range 0 to 1000, limits 300
 * and 700, zone colours, label, the MW unit and text size once. The plus and minus buttons step
 * the value field by the step field, clamp the result to that range and write it back. They then
 * call onBtnSetClick to push the field to the indicator.
 */
package pl.com.tt.edsmobile.dashboard.indicators.bargraph;

import app.indicator.BbcIndicator;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import pl.com.tt.edsmobile.dashboard.R;

public class BarGraphMixActivity extends Activity {
    /**
     * Range given to the indicator and the clamp bounds for the step buttons.
     */
    public float maxValue = 1000;
    public float minValue = 0;

    public BbcIndicator meterView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bargraph_mix_view);

        meterView = (BbcIndicator) findViewById(R.id.bargraphMixView);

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
        meterView.setUnit("MW");
        meterView.setTextSize(20f);
    }

    public final int readEditInt(EditText edit) {
        String str = edit.getText().toString();
        // Whitespace-only or non-integer text counts as 0.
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
        // Nothing happens on a blank field; the indicator keeps its value.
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
        // Example: field 40 and step 100 give -60, clamped to the minimum 0.
        if (val <= minValue) val = minValue;
        editVal.setText(String.valueOf((int) val));

        // The field now holds the clamped value; this call hands it on to the indicator.
        onBtnSetClick(null);
    }

    public void onBtnPlusClick(View v) {
        int step = readEditInt((EditText) findViewById(R.id.editChangeBy));
        EditText editVal = (EditText) findViewById(R.id.editVal);
        float val = (float) readEditInt(editVal) + step;
        // Example: field 980 and step 50 give 1030, clamped to 1000.
        if (val > maxValue) val = maxValue;
        editVal.setText(String.valueOf((int) val));

        onBtnSetClick(null);
    }
}
