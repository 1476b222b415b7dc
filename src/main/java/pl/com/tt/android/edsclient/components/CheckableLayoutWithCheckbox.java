/*
 * A LinearLayout whose Checkable state is the state of the first CheckBox among its direct
 * children, so checking the row checks the box and the reverse. onFinishInflate finds that box and
 * throws if there is none; the other methods rely on it having run.
 */
package pl.com.tt.android.edsclient.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Checkable;
import android.widget.LinearLayout;

/**
 * Zarowno checkbox jak i layout sa zaznaczene
 */
public class CheckableLayoutWithCheckbox extends LinearLayout implements Checkable {
	public CheckBox checkBox;

	public CheckableLayoutWithCheckbox(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override public boolean isChecked() {
		return checkBox.isChecked();
	}

	@Override public void onFinishInflate() {
		super.onFinishInflate();
		int childCount = getChildCount();
		// Only direct children are searched, in order, and the first CheckBox found wins; a box
		// nested deeper is not found.
		for (int i = 0; i < childCount; i++) {
			View childAt = getChildAt(i);
			if (childAt instanceof CheckBox) {
				checkBox = (CheckBox) childAt;
				break;
			}
		}
		if (checkBox == null) {
			// Inflating the layout without a CheckBox child fails here, so isChecked, setChecked
			// and toggle never meet a null box after inflation.
			throw new UnsupportedOperationException("CheckableLayoutWithCheckbox powinien zawierać checkbox!");
		}
	}

	@Override public void setChecked(boolean checked) {
		checkBox.setChecked(checked);
	}

	@Override public void toggle() {
		checkBox.setChecked(!checkBox.isChecked());
	}
}
