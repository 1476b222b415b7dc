/*
 * A single layout, T, answers every question about a fleet node's view: its layout resource, its
 * width dimension, its image params and its offset.
 */
package pl.com.tt.android.edsclient.components.amazingview;

import android.content.Context;
import android.view.ViewGroup;

import pl.com.tt.android.edsclient.R;
import pl.com.tt.android.edsclient.components.map.MapTooltip;

/**
 * How a map node lays out its image and tooltip; the model names it by the node's tooltip relation.
 */
public enum NodeLayout {
  /** The image at the node's point, the tooltip under it. */
  T;

  public int getLayoutId() {
    return R.layout.map_fleet_node;
  }

  /** Views shown only in this layout; none. */
  public int[] getVisibleViewIds() {
    // Returns null, not an empty array, so callers must check for null before iterating.
    return null;
  }

  public ViewGroup.MarginLayoutParams getImageLayoutParams(Context context, ViewGroup.MarginLayoutParams params) {
    // Leaves the image params exactly as given.
    return params;
  }

  /** Offset of the node's point from its top left corner. */
  public float[] getTranslation(Context context, MapTooltip tooltip, int nodeWidth, float scale) {
    // The offset is zero whatever the tooltip, width or scale, so the node's top left corner sits
    // on its point.
    return new float[]{0f, 0f};
  }

  public int getWidthDimenId() {
    return R.dimen.amazing_view_node_width;
  }
}
