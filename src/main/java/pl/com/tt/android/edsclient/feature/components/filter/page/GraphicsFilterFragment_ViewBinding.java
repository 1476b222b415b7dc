/*
 * Attaches the filter page's group, source and regular-expression views to the fragment's fields
 * by id and type, and clears them on unbind. The fragment's onViewCreated and refreshViews use
 * these fields once they are set.
 */
package pl.com.tt.android.edsclient.feature.components.filter.page;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import pl.com.tt.android.edsclient.R;
import pl.com.tt.android.edsclient.components.filter.graphics.GraphicsFilterRegularExpressionView;
import pl.com.tt.android.edsclient.feature.components.FilterTGView;
import pl.com.tt.android.edsclient.feature.components.GraphicsFilterSourceView;

public class GraphicsFilterFragment_ViewBinding implements Unbinder
{
	public GraphicsFilterFragment target;

	@UiThread
	public GraphicsFilterFragment_ViewBinding(GraphicsFilterFragment target, View source)
	{
		this.target = target;
		target.technologicalGroupsView = Utils.findRequiredViewAsType(source, R.id.technologicalGroupsView, "field 'technologicalGroupsView'", FilterTGView.class);
		target.sourcesView = Utils.findRequiredViewAsType(source, R.id.sourcesView, "field 'sourcesView'", GraphicsFilterSourceView.class);
		// The reView id fills the field named regularExpressionView, so the id and the field name
		// differ here.
		target.regularExpressionView = Utils.findRequiredViewAsType(source, R.id.reView, "field 'regularExpressionView'", GraphicsFilterRegularExpressionView.class);
	}

	@Override
	@CallSuper
	public void unbind()
	{
		GraphicsFilterFragment target = this.target;
		// A repeated unbind throws because the target was already cleared; nulling the fields lets
		// the fragment drop its views.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;
		target.technologicalGroupsView = null;
		target.sourcesView = null;
		target.regularExpressionView = null;
	}
}
