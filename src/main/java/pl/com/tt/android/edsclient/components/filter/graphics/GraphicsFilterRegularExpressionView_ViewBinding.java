/*
 * Assigns the two EditText fields of a GraphicsFilterRegularExpressionView from a source view and
 * sets them back to null on unbind. Each lookup requires a child with that id that is an EditText,
 * and unbind can run only once.
 */
package pl.com.tt.android.edsclient.components.filter.graphics;

import android.view.View;
import android.widget.EditText;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class GraphicsFilterRegularExpressionView_ViewBinding implements Unbinder {
  public GraphicsFilterRegularExpressionView target;

  @UiThread
  public GraphicsFilterRegularExpressionView_ViewBinding(GraphicsFilterRegularExpressionView target,
      View source) {
    this.target = target;

    target.etGraphicFile = Utils.findRequiredViewAsType(source, 2131362191, "field 'etGraphicFile'", EditText.class);
    target.etGraphicName = Utils.findRequiredViewAsType(source, 2131362193, "field 'etGraphicName'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GraphicsFilterRegularExpressionView target = this.target;
    // A second unbind throws because the first already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etGraphicFile = null;
    target.etGraphicName = null;
  }
}
