/*
 * Alarm icon view whose two icon strings come from its name: create builds the view and sets the
 * name, and the getters pass that name to AppUtils.rangeAlarmKey and AppUtils.rangeKey.
 */
package fragments;

import android.content.Context;

import app.report.AppUtils;

import dashboard.widgets.AlarmIconView;

public class IconStringProvider extends AlarmIconView {

    public IconStringProvider(Context context) {
        super(context);
    }

    /**
     * Sets the name right after construction, because both icon-string getters read the inherited
     * name field.
     */
    public static IconStringProvider create(Context context, String name) {
        IconStringProvider provider = new IconStringProvider(context);
        provider.setName(name);
        return provider;
    }

    @Override
    public String getAlarmIconString() {
        return AppUtils.rangeAlarmKey(name);
    }

    @Override
    public String getNormalIconString() {
        return AppUtils.rangeKey(name);
    }
}
