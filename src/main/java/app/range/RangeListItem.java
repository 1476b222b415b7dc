/*
 * List entry view for a single RangeNode, built through create. The inherited AlarmIconView asks
 * it for normal and alarm icon keys, which AppUtils derives from the node's name.
 */
package app.range;

import android.content.Context;

import pl.com.tt.android.edsclient.model.RangeNode;

import app.report.AppUtils;

import dashboard.widgets.AlarmIconView;

public class RangeListItem extends AlarmIconView {

    public RangeNode range;

    public RangeListItem(Context context) {
        super(context);
    }

    public static RangeListItem create(Context context, RangeNode range) {
        RangeListItem item = new RangeListItem(context);
        item.setName(range.getName());
        item.range = range;
        return item;
    }

    @Override
    public String getAlarmIconString() {
        return AppUtils.rangeAlarmKey(name);
    }

    @Override
    public String getNormalIconString() {
        return AppUtils.rangeKey(name);
    }

    public RangeNode getRangeNode() {
        return range;
    }
}
