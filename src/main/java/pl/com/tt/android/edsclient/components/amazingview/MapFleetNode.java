/*
 * A map node inflated from a layout chosen by name, holding a tooltip and an alarm icon image.
 * create picks the layout, fills the tooltip, sets the icon and applies the layout's image
 * position. Most public methods forward to the tooltip or the image. onDraw shifts and scales the
 * canvas using the layout and scale.
 */
package pl.com.tt.android.edsclient.components.amazingview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.text.Html;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import app.model.PointTrendState;

import app.sync2.ImageLoadTask;

import pl.com.tt.android.edsclient.components.map.MapTooltip;

import java.util.Collection;
import java.util.Set;

import pl.com.tt.android.edsclient.R;

@SuppressLint("NewApi")
public class MapFleetNode extends RelativeLayout {
  
  /** wielkosc grota/node wyswietlanego na wykresie globalnym */
  private int nodeWidth;
  /**
   * Found in onFinishInflate, together with tooltip, so both are null before inflation finishes.
   */
  private MapFleetNodeViewImage imageView;
  private MapTooltip tooltip;
  /**
   * Used by the size getters and onDraw. setScale does not request a redraw.
   */
  private float scale = 1F;
  /**
   * Assigned by create. onDraw and showLayoutViews dereference it, so a node inflated another way
   * must set it first.
   */
  public NodeLayout layout;
  
  public MapFleetNode(Context context, AttributeSet attrs) {
    super(context, attrs);
    readDimensions(context);
  }
  
  public static MapFleetNode create(LayoutInflater inflater, String nodeName, String tooltipHeader, String keyPrefix, boolean attributeAlarmState,
      ImageLoadTask.ImageLoadListener listener, boolean showTooltip, String layoutType) {
    NodeLayout layoutId;
    
    // The name is upper-cased and passed to valueOf, so an unknown name throws
    // IllegalArgumentException. A null or empty name falls back to T.
    if(layoutType != null && !layoutType.isEmpty()){
      layoutId = NodeLayout.valueOf(layoutType.toUpperCase());
    }
    else{
      layoutId = NodeLayout.T;//layout domyslny
    }
    // The root of the chosen layout must be a MapFleetNode. It is inflated without a parent, so
    // layout params are set explicitly next.
    final MapFleetNode view = (MapFleetNode) inflater.inflate(layoutId.getLayoutId(), null, false);
    view.layout = layoutId;
    view.showLayoutViews(); 
    view.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

    // Any markup in either string is interpreted. The header appears in small text on a second
    // line.
    view.tooltip.setNodeName(Html.fromHtml(nodeName + "<br/> <small>" + tooltipHeader + "</small>"));

    if (!showTooltip) {
      view.tooltip.hide();
    }

    view.imageView.updateName(keyPrefix, attributeAlarmState, listener);

    final ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.imageView.getLayoutParams();
    
    final MarginLayoutParams imagePositionParams = layoutId.getImageLayoutParams(inflater.getContext(), params);
    view.imageView.setLayoutParams(imagePositionParams);
    
    return view;
  }

  private void readDimensions(Context context) {
    final Resources res = context.getResources();
    nodeWidth = res.getDimensionPixelSize(R.dimen.amazing_view_node_width);
  }

  /** sprawdza, czy tooltip ma byc pokazany ze wzgledu na point trend state */
  public boolean shouldShowTooltip(final PointTrendState pointTrendState) {
    return tooltip.shouldShow(pointTrendState);
  }
  
  public void showLayoutViews(){
    // Each listed id must exist in the inflated layout, otherwise findViewById returns null and
    // setVisibility fails.
    if(layout.getVisibleViewIds() == null) return;
    int[] ids = layout.getVisibleViewIds();
    for(int i : ids){
      findViewById(i).setVisibility(VISIBLE);
    }
  }

  /**
   * Aktualizuje wartosci atrybutow wezla
   */
  public boolean updateTooltipContent(String[] attrRawValues, Spanned[] attrValues) {
    return tooltip.updateContent(attrRawValues, attrValues);
  }

  /**
   * Zaznaczanie w ramkach, ze wartosc atrybutu jest alarmowa
   * 
   * @param iesses iesy alarmowe
   */
  public void applyAlarms(final Set<String> iesses) {
    tooltip.applyAlarms(iesses);
  }
  
  public float getImageViewHeight(){
    return imageView.getHeight()*scale;
  }

  public float getImageViewWidth(){
    return nodeWidth*scale;
  }

  public Collection<String> getVisibleRowsIesses() {
    return tooltip.getSubscribedPoints();
  }
  
  @Override
  protected void onDraw(Canvas canvas) {
    // The translation is negated so content moves up and left. It and the scale stay on the
    // canvas, so children drawn after onDraw are shifted and scaled too.
    final float[] transTanchs = layout.getTranslation(getContext(), tooltip, nodeWidth, scale);
    
    final float xTrans = -transTanchs[0];
    final float yTrans = -transTanchs[1];
    canvas.translate(xTrans, yTrans);
    canvas.scale(scale, scale);
  }
  
  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();
    tooltip = (MapTooltip) findViewById(R.id.mapfleetNodeLabel);
    imageView = (MapFleetNodeViewImage) findViewById(R.id.mapfleetNodeView);
  }
  
  public void setAlarm(final boolean activated){
    imageView.setAlarm(activated);
  }

  /**
   * Zaznaczanie w ramkach z atrybutami, ktore grupuja klirowe punkty alarmowe
   * 
   * @param clearedPoints nie bedzie mutowane
   */
  public void setAlarmsToPoints(Set<String> clearedPoints) {
    tooltip.setAlarmsToPoints(clearedPoints);
  }
  
  public void setScale(float scale){
    this.scale = scale;
  }
  
}
