/*
 * Draws, without child views, one label per AggregationType stacked top to bottom in equal slots,
 * each on a layered background tinted with that type's color and showing a check layer when the
 * type is selected. In val-only mode it instead draws a single centered, textless VAL badge. The
 * colors, views and selected collections are shared state: initMaps fills them in the constructor,
 * the setters only update them, and onDraw reads them on every pass. Setters do not call
 * invalidate, so callers must trigger a redraw themselves.
 */
package pl.com.tt.android.edsclient.components.groups;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.graphics.drawable.DrawableCompat;

import model.AggregationType;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import app.report.NumberUtils;
import pl.com.tt.android.edsclient.R;

public class ColoredFunctionView extends View {

    /**
     * Holds each type's color as an ARGB int. populateViews seeds every type with 0 (fully
     * transparent), so unboxing the value in onDraw never meets a missing key.
     */
    public Map<AggregationType, Integer> colors;
    /**
     * Holds one label per type. These TextViews are never added to a hierarchy; onDraw measures,
     * lays out and draws them by hand.
     */
    public Map<AggregationType, TextView> views;
    /**
     * Holds the types drawn with the check layer. reset() leaves this set alone; only
     * clearSelection or setItemSelected change it.
     */
    public Set<AggregationType> selected;
    /**
     * When true, onDraw paints only the VAL badge and createBackground returns just the tinted
     * foreground layer.
     */
    public boolean valOnly = false;

    public ColoredFunctionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initMaps();
    }

    /**
     * Converts a slot's pixel height to density-independent units and takes 80% of it. For
     * example, a 100 px slot at density 2 gives 50 * 0.8 = 40, which setTextSize reads as sp.
     */
    public final float toTextSize(float top, float bottom) {
        float height = bottom - top;
        float density = getResources().getDisplayMetrics().density;
        return (height / density) * 0.8f;
    }

    /**
     * Returns the slot height minus one dp in pixels, leaving a thin gap between stacked labels.
     * For example, a 100 px slot becomes 98 if dpToPx returns 2.
     */
    public final int computeLayoutHeight(float top, float bottom) {
        return (int) (bottom - top - NumberUtils.dpToPx(1.0f, getContext()));
    }

    /**
     * Recreates every label and sets every color back to 0, which also restores the label text
     * cleared in val-only mode; the selection is kept.
     */
    public void reset(){
        populateViews();
    }

    public void clearSelection(){
        selected.clear();
    }

    /**
     * Labels are laid out at (0,0), so the canvas is shifted to the slot's corner for the draw.
     * save/restore keeps that shift from carrying into the next label.
     */
    public final void drawView(Canvas canvas, TextView view, float left, float top) {
        canvas.save();
        canvas.translate(left, top);
        view.draw(canvas);
        canvas.restore();
    }

    /**
     * Tints only the foreground layer and shows the check layer through its alpha. mutate keeps
     * the tint from spreading to other drawables loaded from the same resource. In val-only mode
     * only the foreground is returned, so no check mark appears even when VAL is selected.
     */
    public final Drawable createBackground(int color, boolean selected) {
        LayerDrawable ld = (LayerDrawable) getResources().getDrawable(R.drawable.bg_colored_cicrle);
        Drawable foregroundShapeDrawable = DrawableCompat.wrap(ld.findDrawableByLayerId(R.id.colorfultext_foreground));
        foregroundShapeDrawable.mutate();
        DrawableCompat.setTint(foregroundShapeDrawable, color);

        // The check layer is only visible for selected items
        Drawable checkShapeDrawable = ld.findDrawableByLayerId(R.id.check_icon);
        if (selected) {
            checkShapeDrawable.setAlpha(255);
        } else {
            checkShapeDrawable.setAlpha(0);
        }
        return valOnly ? foregroundShapeDrawable : ld;
    }

    public final TextView createLabel(AggregationType aggregationType) {
        TextView textView = new TextView(getContext());
        textView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        ));
        textView.setText(aggregationType.name());
        textView.setPadding(0, 0, 0, 0);
        textView.setIncludeFontPadding(false);
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(Color.BLACK);
        return textView;
    }

    public final void initMaps() {
        colors = new HashMap<>();
        views = new HashMap<>();
        selected = new HashSet<>();
        populateViews();
    }

    public final void populateViews(){
        for (AggregationType aggregationType : AggregationType.values()) {
            colors.put(aggregationType, 0);
            views.put(aggregationType, createLabel(aggregationType));
        }
    }

    /**
     * EXACTLY specs make the label fill the slot whatever its text. It is laid out at the origin
     * because drawView supplies the position.
     */
    public final void measureAndLayout(TextView view, int width, int height) {
        view.measure(
                MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
        );
        view.layout(0, 0, width, height);
    }

    /**
     * Only updates the set; the view shows the change at its next onDraw.
     */
    public void setItemSelected(AggregationType aggregationType, boolean isSelected) {
        if (isSelected) {
            selected.add(aggregationType);
        } else {
            selected.remove(aggregationType);
        }
    }

    public void setItemColor(AggregationType aggregationType, int color) {
        colors.put(aggregationType, color);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (valOnly) {
            // Draws a square badge 75% of the view width, centered. For a 200x300 view: width 150,
            // top (300-150)/2 = 75, bottom 225, left (200-150)/2 = 25.
            int width = (int) (getWidth() * 0.75);
            float top = (getHeight() - width) / 2;
            float bottom = getHeight() - top;
            int height = computeLayoutHeight(top, bottom);
            TextView view = views.get(AggregationType.VAL);
            boolean isSelected = selected.contains(AggregationType.VAL);
            view.setBackground(createBackground(colors.get(AggregationType.VAL), isSelected));
            measureAndLayout(view, width, height);
            view.setText("");
            drawView(canvas, view, (getWidth() - width) / 2, top);
        } else {
            for (int i = 0; i < AggregationType.values().length; i++) {
                // Slots come from integer division of the height by the number of types, in
                // declaration order. With height 401 and four values, each slot is 100 px and slot
                // i starts at 100*i.
                float top = getHeight() / AggregationType.values().length * i;
                float bottom = top + getHeight() / AggregationType.values().length;
                int height = computeLayoutHeight(top, bottom);
                AggregationType aggregationType = AggregationType.values()[i];
                TextView view = views.get(aggregationType);
                view.setTextSize(toTextSize(top, bottom));
                boolean isSelected = selected.contains(aggregationType);
                view.setBackground(createBackground(colors.get(aggregationType), isSelected));
                measureAndLayout(view, getWidth(), height);
                drawView(canvas, view, 0, top);
            }
        }
    }

    public void setValOnlyView(boolean isVal) {
        valOnly = isVal;
    }
}
