/*
 * Alarm icon view whose normal and alarm icon keys come from AppUtils, which turns a template key
 * into a device key and a device alarm key.
 */
package pl.com.tt.android.edsclient.components.fleetnodeview;

import android.content.Context;
import android.util.AttributeSet;

import app.report.AppUtils;

import dashboard.widgets.AttributeAlarmIconView;

public class DetailsFleetNodeViewImage extends AttributeAlarmIconView {
	
	public DetailsFleetNodeViewImage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	public String getAlarmIconString(String templateKey) {
        return AppUtils.deviceAlarmKey(templateKey);
    }

	@Override
	public String getNormalIconString(String templateKey) {
        return AppUtils.deviceKey(templateKey);
    }
}
