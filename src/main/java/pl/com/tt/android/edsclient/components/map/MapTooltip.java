package pl.com.tt.android.edsclient.components.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.LinkedList;
import java.util.List;

import pl.com.tt.android.edsclient.R;
import pl.com.tt.edsmobile.dashboard.table.components.Row;

public class MapTooltip extends LinearLayout {
    public int index = 0;
    public Bitmap bitmap;
    /**
     * Both slots start null and must be filled before getSubscribedPoints runs, or it throws
     * NullPointerException.
     */
    public final Row[] rows = new Row[ 2 ];

    public MapTooltip(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public synchronized Bitmap getBitmap() {
        return bitmap;
    }

    /**
     * Throws NullPointerException while bitmap is still null.
     */
    public synchronized int getBitmapHeight() {
        return bitmap.getHeight();
    }

    public synchronized int getBitmapWidth() {
        return bitmap.getWidth();
    }

    public int getIndex() {
        return index;
    }

    public List<String> getSubscribedPoints() {
        List<String> pointIds = new LinkedList<>();
        for (int i = 0; i < rows.length; i++) {
            // Rows with a null or empty key are skipped, so the list holds zero, one or two ids.
            if (!TextUtils.isEmpty(rows[ i ].getKey())) {
                pointIds.add(rows[ i ].getKey());
            }
        }
        return pointIds;
    }

    public void setPlantDescription(String description) {
        TextView tvPlantDescription = findViewById(R.id.tooltip_description);
        tvPlantDescription.setText(description);
    }

    public void setPlantName(String name) {
        TextView tvPlantName = findViewById(R.id.tooltip_header);//name
        tvPlantName.setText(name);
    }
}
