/*
 * Table row that hands both measure specs to MeasureSpecs helpers before letting TableRow measure
 * with the specs unchanged, so the row is sized as a plain TableRow would be.
 */
package pl.com.tt.edsmobile.dashboard.table.tabletest;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TableRow;

import viewutil.MeasureSpecs;

public class MyRow extends TableRow {
    public MyRow(Context context, AttributeSet attrs) {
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
