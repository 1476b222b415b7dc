/*
 * A horizontal row of two texts: a centred label on the left and a framed value on the right, with
 * texts and weights read from the DoubleTextView XML attributes. When no weight attribute is set,
 * the static weights apply, 0.5 each by default.
 */
package pl.com.tt.android.edsclient.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import pl.com.tt.android.edsclient.R;

import app.report.NumberUtils;

public class DoubleTextView extends LinearLayout {

	public TextView rightText;
	public TextView leftText;

	// wartosc wagi domyslna dla obydwu cześci layoutu
	public static float leftWeight = 0.5f;
	/**
	 * Static, so any change affects every row built afterwards whose XML sets no weight.
	 */
	public static float rightWeight = 0.5f;

	public DoubleTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DoubleTextView);
		initViews(a);
		a.recycle();
	}

	public final void initViews(TypedArray attributes) {

		LayoutParams lp;
		setOrientation(LinearLayout.HORIZONTAL);
		int pad = (int) NumberUtils.dpToPx(7.0f, getContext());
		setPadding(pad, pad, pad, pad);
		// With a weight sum of 1 and zero widths, the weights are fractions of the row width;
		// weights of 0.3 and 0.7 give the label 30% and the value 70%.
		setWeightSum(1);

		setMinimumHeight((int) getResources().getDimension(R.dimen.report_list_summary_row_height));

		leftText = new TextView(getContext());
		leftText.setId(R.id.reports_list_lines_details);
		leftText.setText(attributes.getString(R.styleable.DoubleTextView_left_text));
		leftText.setTextColor(getResources().getColor(R.color.dark_grey));
		leftText.setGravity(Gravity.CENTER);
		leftText.setHorizontallyScrolling(false);
		leftText.setSingleLine(false);
		leftText.setPadding(5, 5, 5, 5);

		// A weight set in XML takes precedence; the static value is only the fallback.
		float ltWeight = attributes.getFloat(R.styleable.DoubleTextView_left_weight , leftWeight);

		lp = new LayoutParams(0, LayoutParams.WRAP_CONTENT, ltWeight);
		lp.gravity = Gravity.CENTER;
		addView(leftText, lp);

		rightText = new TextView(getContext());
		rightText.setId(2131362905);

		rightText.setText(attributes.getString(R.styleable.DoubleTextView_right_text));
		rightText.setTextColor(getResources().getColor(R.color.very_dark_grey));
		rightText.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
		rightText.setHorizontallyScrolling(false);
		rightText.setSingleLine(false);

		pad = (int) NumberUtils.dpToPx(5.0f, getContext());
		rightText.setPadding(pad, pad, pad, pad);

		rightText.setBackgroundResource(R.drawable.bg_report_summary_row_text);

		float rtWeight = attributes.getFloat(R.styleable.DoubleTextView_right_weight , rightWeight);
		// The value matches the parent height so its background fills the whole row, while the
		// label only wraps its text.
		lp = new LayoutParams(0, LayoutParams.MATCH_PARENT, rtWeight);
		lp.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
		rightText.setLayoutParams(lp);
		addView(rightText);
	}

	public CharSequence getLeftText() {
		return leftText.getText();
	}

	public CharSequence getRightText() {
		return rightText.getText();
	}

	public void setLeftText(String text) {
		leftText.setText(text);
	}

	/**
	 * The int overloads take a string resource id, not a number to display.
	 */
	public void setRightText(int resid) {
		rightText.setText(resid);
	}
	public void setLeftText(int resid) {
		leftText.setText(resid);
	}

	public void setRightText(CharSequence str) {
		rightText.setText(str);
	}

	/**
	 * left_w and right_w act only as fallbacks for weights the XML does not set, because initViews
	 * reads the statics only when an attribute is missing.
	 */
	public DoubleTextView(Context context, AttributeSet attrs, float left_w, float right_w) {
		super(context, attrs);
		// These are static fields, so the earlier defaults are restored once the views are built.
		float prevLeftWeight = leftWeight;
		float prevRightWeight = rightWeight;
		leftWeight = left_w;
		rightWeight = right_w;
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DoubleTextView);
		try {
			initViews(a);
		} finally {
			leftWeight = prevLeftWeight;
			rightWeight = prevRightWeight;
		}
		a.recycle();
	}
}
