/*
 * Draws one horizontal line per ViewPager page, splitting the view's width evenly and painting the
 * current page's line with the selected paint. setViewPager registers a page listener that redraws
 * on each page change, and onDraw reads the count and current page from the pager each time.
 */
package pl.com.tt.android.edsclient.components.viewpageindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * A row of short lines, one per page of a ViewPager; the current page's line in the selected
 * colour.
 */
public class LinePageIndicator extends View {

    public ViewPager viewPager;
    public final Paint unselectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LinePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        unselectedPaint.setColor(0xFFBBBBBB);
        unselectedPaint.setStrokeWidth(4f);
        // Both lines are 4 pixels thick; the selected paint gets its colour only through
        // setSelectedColor.
        selectedPaint.setStrokeWidth(4f);
    }

    public void setViewPager(ViewPager pager) {
        this.viewPager = pager;
        // A listener is added on every call; each page change triggers a redraw.
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                invalidate();
            }
        });
        invalidate();
    }

    public void setSelectedColor(int color) {
        selectedPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Without a pager or its adapter nothing is drawn.
        if (viewPager == null || viewPager.getAdapter() == null) {
            return;
        }
        int count = viewPager.getAdapter().getCount();
        // The max with 1 keeps an empty pager from dividing by zero; for width 300 and 3 pages
        // each slot is 100.
        float lineWidth = getWidth() / (float) Math.max(count, 1);
        float y = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            Paint paint = i == viewPager.getCurrentItem() ? selectedPaint : unselectedPaint;
            // Each line is inset 4 pixels from both slot edges, so slot 1 of that example runs
            // from 104 to 196 at half height.
            canvas.drawLine(i * lineWidth + 4, y, (i + 1) * lineWidth - 4, y, paint);
        }
    }
}
