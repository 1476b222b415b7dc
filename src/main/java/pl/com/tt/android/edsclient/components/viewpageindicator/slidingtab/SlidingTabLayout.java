/*
 * Builds one tab view per ViewPager page inside a horizontally scrolling strip and keeps tab and
 * page in step both ways. setCustomTabView must come before setViewPager, because the tabs are
 * inflated from its layout and text view ids. TabStrip holds the selected index, marks the
 * matching child as selected and draws the underline beneath it in onDraw.
 */
package pl.com.tt.android.edsclient.components.viewpageindicator.slidingtab;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

/**
 * A strip of tabs, one per page of a ViewPager, with a line under the selected one: a tab click
 * shows its page, a page change selects its tab.
 */
public class SlidingTabLayout extends HorizontalScrollView {

    private final TabStrip strip;
    private int tabViewLayoutId;
    private int tabViewTextViewId;

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Lets the strip stretch to the scroll view's width when the tabs are narrower, so
        // equal-weight tabs fill it.
        setFillViewport(true);
        strip = new TabStrip(context);
        addView(strip, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    public void setCustomTabView(int layoutResId, int textViewId) {
        tabViewLayoutId = layoutResId;
        tabViewTextViewId = textViewId;
    }

    public void setSelectedIndicatorColors(int... colors) {
        // Only the first colour is used.
        strip.paint.setColor(colors[0]);
        strip.invalidate();
    }

    public void setViewPager(ViewPager viewPager) {
        // Earlier tabs are removed so a second call does not append another set.
        strip.removeAllViews();
        for (int i = 0; i < viewPager.getAdapter().getCount(); i++) {
            View tab = LayoutInflater.from(getContext()).inflate(tabViewLayoutId, strip, false);
            ((TextView) tab.findViewById(tabViewTextViewId)).setText(viewPager.getAdapter().getPageTitle(i));
            final int page = i;
            tab.setOnClickListener(v -> viewPager.setCurrentItem(page));
            // Width 0 with weight 1 gives every tab an equal share of the strip.
            strip.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                strip.select(position);
            }
        });
        // Marks the pager's current page at once, before any page change happens.
        strip.select(viewPager.getCurrentItem());
    }

    private static class TabStrip extends LinearLayout {
        final Paint paint = new Paint();
        int selected;

        TabStrip(Context context) {
            super(context);
            // LinearLayout skips onDraw by default when it has no background; this makes the
            // underline draw.
            setWillNotDraw(false);
        }

        void select(int position) {
            selected = position;
            for (int i = 0; i < getChildCount(); i++) {
                // Setting the child's selected state lets the tab layout's state-based styling
                // follow the selection.
                getChildAt(i).setSelected(i == position);
            }
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            // getChildAt returns null for an index with no tab, for example before any tabs exist,
            // and then no line is drawn.
            View tab = getChildAt(selected);
            if (tab != null) {
                // The underline is one sixteenth of the strip's height but at least 2 pixels: 48
                // gives 3, 20 gives 2 (20 / 16 = 1).
                int height = Math.max(2, getHeight() / 16);
                canvas.drawRect(tab.getLeft(), getHeight() - height, tab.getRight(), getHeight(), paint);
            }
        }
    }
}
