/*
 * Sets up one gauge from fixed values in onCreate and offers public click handlers that change and
 * apply its value; nothing in this class attaches them to views. Plus and minus rewrite editVal,
 * clamped to 0..600, and then call onBtnSetClick, which parses that field into the gauge.
 */
package pl.com.tt.edsmobile.dashboard.indicators.gauge;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import app.gauge.GaugeView;

import pl.com.tt.edsmobile.dashboard.R;

public class GaugeStripeActivity extends Activity {
    public GaugeView gv;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.gauge_stripe_view);
        gv = (GaugeView)findViewById(R.id.gaugeStripe);
        gv.setValue(400f);
        gv.setMin(0f);
        gv.setMax(600f);
        gv.setLL(100f);
        gv.setHL(400f);

        gv.setHZC(Color.RED);
        gv.setLZC(Color.YELLOW);
        gv.setNZC(Color.GREEN);
        gv.setIC(Color.BLACK);

        gv.setDFC(Color.WHITE);
        gv.setCBC(Color.WHITE);
        gv.setUFC(Color.WHITE);

        gv.setPrefix("SpePRZ");
        gv.setUnit("mg/Nm^(3)");
        gv.setTextSize(22f);
        gv.setIN1(3);
        gv.setIN2(2);
    }

    public void onBtnSetClick(View v) {
        String str = ((EditText)findViewById(R.id.editVal)).getText().toString();
        // Blank input leaves the gauge unchanged; any other text goes to Integer.parseInt as it
        // is.
        if ("".equals(str.trim()))
            return;

        int val = Integer.parseInt(str);
        gv.setValue(val);
    }

    public void onBtnMinusClick(View v) {
        int chg = parseEditInt((EditText)findViewById(R.id.editChangeBy));
        EditText et = (EditText)findViewById(R.id.editVal);
        float val = (float) parseEditInt(et) - chg;
        // Floors at 0; for example, value 10 with step 25 gives -15, which is stored as 0.
        if (val <= 0)
            val = 0;
        et.setText(String.valueOf((int) val));

        onBtnSetClick(null);
    }

    public void onBtnPlusClick(View v) {
        int chg = parseEditInt((EditText) findViewById(R.id.editChangeBy));
        EditText et = (EditText)findViewById(R.id.editVal);
        float val = (float) parseEditInt(et) + chg;
        // Caps at 600, the max set in onCreate. The text written back is what onBtnSetClick then
        // parses.
        if (val > 600)
            val = 600;
        et.setText(String.valueOf((int) val));

        onBtnSetClick(null);
    }

    /**
     * Text with spaces around a number, or a number outside the int range, also gives 0.
     */
    public static int parseEditInt(EditText et) {
        String str = et.getText().toString();
        // Blank or non-numeric text counts as 0, so an empty step changes nothing.
        if ("".equals(str.trim()))
            return 0;

        try {
            return Integer.parseInt(str);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

}
