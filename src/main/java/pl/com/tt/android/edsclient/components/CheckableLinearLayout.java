/*
 * Maps Checkable onto the view's selected state, so setChecked(true) makes isSelected() true and
 * toggle flips selection.
 */
package pl.com.tt.android.edsclient.components;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.LinearLayout;

public class CheckableLinearLayout extends LinearLayout implements Checkable {
	public CheckableLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override public boolean isChecked() {
		return super.isSelected();
	}

	@Override public void setChecked(boolean checked) {
		super.setSelected(checked);
	}

	@Override public void toggle() {
		super.setSelected(!super.isSelected());
	}
}
