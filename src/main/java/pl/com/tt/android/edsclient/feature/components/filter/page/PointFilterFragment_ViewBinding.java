/*
 * Binds the seven view fields of PointFilterFragment to views found by id in a given root view,
 * and clears them again on unbind.
 */
package pl.com.tt.android.edsclient.feature.components.filter.page;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import pl.com.tt.android.edsclient.R;
import pl.com.tt.android.edsclient.components.filter.FilterPointTypeView;
import pl.com.tt.android.edsclient.components.filter.FilterTechnologicalGroupsView;

public class PointFilterFragment_ViewBinding implements Unbinder {
  /**
   * The fragment whose fields are filled; it becomes null once unbind has run.
   */
  public PointFilterFragment target;

  @UiThread
  public PointFilterFragment_ViewBinding(PointFilterFragment target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has another type. The quoted field name
    // is used in that error message.
    target.etIess = Utils.findRequiredViewAsType(source, R.id.et_iess, "field 'etIess'", EditText.class);
    target.etIdcs = Utils.findRequiredViewAsType(source, R.id.et_idcs, "field 'etIdcs'", EditText.class);
    target.etAux = Utils.findRequiredViewAsType(source, R.id.et_aux, "field 'etAux'", EditText.class);
    target.etDesc = Utils.findRequiredViewAsType(source, R.id.et_desc, "field 'etDesc'", EditText.class);
    target.filterPointTypeView = Utils.findRequiredViewAsType(source, R.id.filter_type_view, "field 'filterPointTypeView'", FilterPointTypeView.class);
    target.filterTechnologicalGroupsView = Utils.findRequiredViewAsType(source, R.id.filter_technological_groups_view, "field 'filterTechnologicalGroupsView'", FilterTechnologicalGroupsView.class);
    target.filterHeader = Utils.findRequiredViewAsType(source, R.id.filter_header, "field 'filterHeader'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PointFilterFragment target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields lets the fragment stop holding the view hierarchy after its view is gone.
    target.etIess = null;
    target.etIdcs = null;
    target.etAux = null;
    target.etDesc = null;
    target.filterPointTypeView = null;
    target.filterTechnologicalGroupsView = null;
    target.filterHeader = null;
  }
}
