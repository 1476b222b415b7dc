/*
 * Alarm icon view for a map node: it supplies its parent class with the normal and alarm icon keys
 * built from the key prefix by AppUtils.
 */
package pl.com.tt.android.edsclient.components.amazingview;

import android.content.Context;
import android.util.AttributeSet;

import app.report.AppUtils;

import dashboard.widgets.AttributeAlarmIconView;

public class MapFleetNodeViewImage extends AttributeAlarmIconView{

  public MapFleetNodeViewImage(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  public String getNormalIconString(final String keyPrefix) {
    return AppUtils.modelKey(keyPrefix);
  }

  @Override
  public String getAlarmIconString(final String keyPrefix) {
    return AppUtils.modelAlarmKey(keyPrefix);
  }

}
