/*
 * Demo screen for the zones layout's bar indicator: onCreate gives it the value 0, then range 0 to
 * 1000, limits 300 and 700, zone colours, label and text size. Plus and minus change the value
 * field by the step field, keep the result within the range and write it back. They then call
 * onBtnSetClick, which passes the field's integer to the indicator.
 */
package pl.com.tt.edsmobile.dashboard.indicators.bargraph;

import app.indicator.BbcIndicator;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import pl.com.tt.edsmobile.dashboard.R;

public class BarGraphZonesActivity extends Activity {
    /**
     * Indicator range; the step buttons clamp to these bounds too.
     */
    public float maxValue = 1000;
    public float minValue = 0;

    public BbcIndicator meterView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bargraph_zones_view);

        meterView = (BbcIndicator) findViewById(R.id.bargraphView);

        meterView.setValue(0f);
        meterView.setMin(minValue);
        meterView.setMax(maxValue);
        meterView.setLL(300f);
        meterView.setHL(700f);
        meterView.setHZC(Color.RED);
        meterView.setLZC(Color.YELLOW);
        meterView.setNZC(Color.GREEN);
        meterView.setBBC(Color.GRAY);
        meterView.setDFC(Color.WHITE);
        meterView.setPrefix("SpePRZ");
        meterView.setUnit("mg/Nm^(3)");
        meterView.setTextSize(20f);
    }

    public final int readEditInt(EditText edit) {
        String str = edit.getText().toString();
        // An empty or whitespace-only field gives 0, and so does text that is not an int.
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
        // Blank text is skipped, so the indicator keeps its last value.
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
        // Example: field 0 and step 10 give -10, so the field is set to 0.
        if (val <= minValue) val = minValue;
        editVal.setText(String.valueOf((int) val));

        onBtnSetClick(null);
    }

    public void onBtnPlusClick(View v) {
        int step = readEditInt((EditText) findViewById(R.id.editChangeBy));
        EditText editVal = (EditText) findViewById(R.id.editVal);
        float val = (float) readEditInt(editVal) + step;
        // Example: field 1000 and step 10 give 1010, so the field is set to 1000.
        if (val > maxValue) val = maxValue;
        editVal.setText(String.valueOf((int) val));

        // Pushes the rewritten field to the indicator; the view argument is not read.
        onBtnSetClick(null);
    }
}
