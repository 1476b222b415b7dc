/*
 * Table layout that hands both measure specs to MeasureSpecs helpers before letting TableLayout
 * measure with the specs unchanged, so the table is sized as a plain TableLayout would be.
 */
package pl.com.tt.edsmobile.dashboard.table.tabletest;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TableLayout;

import viewutil.MeasureSpecs;

public class MyTable extends TableLayout{
    public MyTable(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        MeasureSpecs.measureSpecToString(widthMeasureSpec);
        MeasureSpecs.measureSpecToString(heightMeasureSpec);
        MeasureSpecs.getSpecSize(widthMeasureSpec);
        MeasureSpecs.getSpecSize(heightMeasureSpec);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
