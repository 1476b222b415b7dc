/*
 * Binds the two views of a picker list row to the view holder's fields, and clears them again on
 * unbind. The constructor looks up each view by id and type in the row layout; unbind may run
 * once, and after it the holder's fields are null.
 */
package pl.com.tt.android.edsclient.feature.components.filter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import pl.com.tt.android.edsclient.R;

public class TgFilterPickerDialog$TgPickerAdapter$TgPickerViewHolder_ViewBinding implements Unbinder
{
	public TgFilterPickerDialog.TgPickerAdapter.TgPickerViewHolder target;

	@UiThread
	public TgFilterPickerDialog$TgPickerAdapter$TgPickerViewHolder_ViewBinding(TgFilterPickerDialog.TgPickerAdapter.TgPickerViewHolder target, View source)
	{
		this.target = target;
		target.tvSmallSimpleRow = Utils.findRequiredViewAsType(source, R.id.tvSmallSimpleRow, "field 'tvSmallSimpleRow'", TextView.class);
		target.ivSelected = Utils.findRequiredViewAsType(source, R.id.ivSelected, "field 'ivSelected'", ImageView.class);
	}

	@Override
	@CallSuper
	public void unbind()
	{
		TgFilterPickerDialog.TgPickerAdapter.TgPickerViewHolder target = this.target;
		// A second unbind finds the target already null and throws, so each binding is released
		// exactly once.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.tvSmallSimpleRow = null;
		target.ivSelected = null;
	}
}
