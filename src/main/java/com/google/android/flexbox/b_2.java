package com.google.android.flexbox;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * a and b start at MAX_VALUE and c and d at MIN_VALUE, so the first d() call takes that view's
 * bounds as they are.
 */
public class b_2 {

    // The left position of this view, including the left decoration and margin
    public int a = Integer.MAX_VALUE;

    // The top position of this view, including the top decoration and margin
    public int b = Integer.MAX_VALUE;

    // The right position of this view, including the right decoration and margin
    public int c = Integer.MIN_VALUE;

    // The bottom position of this view, including the bottom decoration and margin
    public int d = Integer.MIN_VALUE;

    public int e;

    public int f;

    public int g;

    public int h;

    public int i;

    public float j;

    public float k;

    public int l;

    public List<Integer> m = new ArrayList<>();

    public int n;

    public int o;

    public int a() {
        return g;
    }

    public int b() {
        return h;
    }

    public int c() {
        return h - i;
    }

    /**
     * Update the bound of this flex line
     *
     * @param view   child view to determine the bounds
     * @param left   left decoration length
     * @param top    top decoration length
     * @param right  right decoration length
     * @param bottom bottom decoration length
     */
    public void d(View view, int left, int top, int right, int bottom) {
        // Throws ClassCastException if the layout params are not a FlexItem.
        FlexItem params = (FlexItem) view.getLayoutParams();
        // Bounds only widen: min for left and top, max for right and bottom. With view left 10 and
        // subtracted values 2 and 3, a becomes min(MAX_VALUE, 5) = 5.
        a = Math.min(a, view.getLeft() - params.getMarginLeft() - left);
        b = Math.min(b, view.getTop() - params.getMarginTop() - top);
        c = Math.max(c, view.getRight() + params.getMarginRight() + right);
        d = Math.max(d, view.getBottom() + params.getMarginBottom() + bottom);
    }
}
