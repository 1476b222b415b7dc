/*
 * Attaches the dialog's header, list and select-all checkbox views to its fields by id and type,
 * and clears them on unbind. The dialog's code reads these fields only after binding has filled
 * them.
 */
package pl.com.tt.android.edsclient.feature.components.filter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import pl.com.tt.android.edsclient.R;

public class TgFilterPickerDialog_ViewBinding implements Unbinder
{
	public TgFilterPickerDialog target;

	@UiThread
	public TgFilterPickerDialog_ViewBinding(TgFilterPickerDialog target, View source)
	{
		// The dialog must be bound before onCreateDialog touches any of these three fields.
		this.target = target;
		target.tvFilterTagHeader = Utils.findRequiredViewAsType(source, R.id.tvFilterTagHeader, "field 'tvFilterTagHeader'", TextView.class);
		target.rvSourcePicker = Utils.findRequiredViewAsType(source, R.id.rv_source_picker, "field 'rvSourcePicker'", RecyclerView.class);
		target.cbSelectAll = Utils.findRequiredViewAsType(source, R.id.cb_select_all, "field 'cbSelectAll'", AppCompatCheckBox.class);
	}

	@Override
	@CallSuper
	public void unbind()
	{
		TgFilterPickerDialog target = this.target;
		// Unbinding twice throws, since the first call already dropped the target reference.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;
		target.tvFilterTagHeader = null;
		target.rvSourcePicker = null;
		target.cbSelectAll = null;
	}
}
