/*
 * Test screen for one gauge. onCreate sets up the gauge and an image view from fixed values and
 * attaches three button listeners. Plus and minus each read a step from editChangeBy, adjust the
 * number in editVal, clamp it and write it back. They then call onBtnSetClick, which reads editVal
 * again and passes the number to both the gauge and the image's drawable level.
 */
package pl.com.tt.edsmobile.dashboard.indicators.gauge;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import app.gauge.GaugeView;

import pl.com.tt.edsmobile.dashboard.R;

public class GaugeActivity extends Activity {
	public GaugeView gv;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tmp_gauge_activity);

		ImageView imgview = (ImageView) findViewById(R.id.imageViewRotate);
		if (imgview != null) {
			Drawable drawable = imgview.getDrawable();
			// Android drawable levels run from 0 to 10000. This 400 matches the gauge value set
			// below, and onBtnSetClick keeps the two equal.
			drawable.setLevel(400);
		}

		gv = (GaugeView) findViewById(R.id.gauge1);
		gv.setValue(400f);
		gv.setMin(0f);
		gv.setMax(600f);
		gv.setLL(100f);
		gv.setHL(300f);

		gv.setHZC(Color.RED);
		gv.setLZC(Color.YELLOW);
		gv.setNZC(Color.GREEN);
		gv.setIC(Color.BLACK);

		gv.setDFC(Color.WHITE);
		gv.setCBC(Color.WHITE);
		gv.setUFC(Color.BLUE);

		gv.setPrefix("SPePrz");
		gv.setUnit("kg_(3)/m^(2)");
		gv.setTextSize(24f);
		gv.setIN1(3);
		gv.setIN2(2);

		findViewById(R.id.btnSet).setOnClickListener(setButtonListener);
		findViewById(R.id.btnPlus).setOnClickListener(plusButtonListener);
		findViewById(R.id.btnMinus).setOnClickListener(minusButtonListener);
	}

	public void onBtnMinusClick(View v) {
		int chg = parseEditInt((EditText) findViewById(R.id.editChangeBy));
		EditText et = (EditText) findViewById(R.id.editVal);
		float val = (float) parseEditInt(et) - chg;
		// A step larger than the value lands on 0; for example, 50 - 70 = -20 is stored as 0.
		if (val <= 0) val = 0;

		// The clamped value reaches the gauge only through this text, because onBtnSetClick reads
		// the field rather than val.
		et.setText(String.valueOf((int) val));

		onBtnSetClick(null);
	}

	public void onBtnPlusClick(View v) {
		int chg = parseEditInt((EditText) findViewById(R.id.editChangeBy));
		EditText et = (EditText) findViewById(R.id.editVal);
		float val = (float) parseEditInt(et) + chg;
		// 600 matches the max set in onCreate, so 580 + 30 = 610 is stored as 600. There is no
		// lower clamp here, so a negative step can take the value below 0.
		if (val > 600) val = 600;

		et.setText(String.valueOf((int) val));

		onBtnSetClick(null);
	}

	public void onBtnSetClick(View v) {
		String str = ((EditText) findViewById(R.id.editVal)).getText().toString();
		if ("".equals(str.trim())) return;

		int val = Integer.parseInt(str);
		gv.setValue(val);

		ImageView imgview = (ImageView) findViewById(R.id.imageViewRotate);
		if (imgview != null) {
			Drawable drawable = imgview.getDrawable();
			drawable.setLevel(val);
		}
	}

	/**
	 * Field initializers run at construction, so these listeners exist before onCreate attaches
	 * them.
	 */
	public final View.OnClickListener setButtonListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) { onBtnSetClick(view); }
	};

	public final View.OnClickListener minusButtonListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) { onBtnMinusClick(view); }
	};

	public final View.OnClickListener plusButtonListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) { onBtnPlusClick(view); }
	};

	/**
	 * Spaces are ignored only for the blank check. Text such as " 5", or a number outside the int
	 * range, throws inside parseInt and so also gives 0.
	 */
	public static int parseEditInt(EditText et) {
		String str = et.getText().toString();
		// Blank text counts as 0, so an empty step field leaves the value unchanged. Any other
		// non-numeric text counts as 0 too.
		if ("".equals(str.trim())) return 0;
		try {
			return Integer.parseInt(str);
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
