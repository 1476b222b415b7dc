/*
 * Maps four switches (analog, binary, packed, other) to and from the filter's status list of
 * PointType values. applyFilter turns on the switch for each listed type. Any switch change
 * rebuilds the whole list from PointType group names and asks the MenuRefresher to refresh.
 */
package pl.com.tt.android.edsclient.components.filter;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TableLayout;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import app.placeholder.PointType;

import app.filter.MenuRefresher;

import pl.com.tt.android.edsclient.R;

public class FilterPointTypeView extends TableLayout {

    public SearchFilter filter;

    public MenuRefresher refreshDelegate;

    public Switch analogSwitch;
    public Switch binarySwitch;
    public Switch packedSwitch;
    public Switch otherSwitch;


    public FilterPointTypeView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    public void onFinishInflate() {
        // One shared listener serves all four switches, since every change rebuilds the list from
        // all of them.
        CompoundButton.OnCheckedChangeListener changeListener = (v, isChecked) -> onSwitchChanged(v, isChecked);

        analogSwitch = findViewById(R.id.sw_analog_switch);
        analogSwitch.setOnCheckedChangeListener(changeListener);
        binarySwitch = findViewById(R.id.sw_binary_switch);
        binarySwitch.setOnCheckedChangeListener(changeListener);
        packedSwitch = findViewById(R.id.sw_packed_switch);
        packedSwitch.setOnCheckedChangeListener(changeListener);
        otherSwitch = findViewById(R.id.sw_other_switch);
        otherSwitch.setOnCheckedChangeListener(changeListener);

        super.onFinishInflate();
    }

    /**
     * Reports every click as unhandled and skips the base layout's click handling.
     */
    @Override
    public boolean performClick() {
        return false;
    }

    public void setFilter(SearchFilter filterToSet) {
        this.filter = filterToSet;
    }

    public void applyFilter(SearchFilter filter) {
        List<PointType> statuses = filter.getStatusList();
        // A null status list leaves the switches untouched. Switches are only turned on here,
        // never off.
        if (statuses != null) {
            for (PointType status : statuses) {
                switch (status) {
                    case POINT_TYPE_ANALOG: {
                        analogSwitch.setChecked(true);
                        break;
                    }
                    case POINT_TYPE_BINARY: {
                        binarySwitch.setChecked(true);
                        break;
                    }
                    case POINT_TYPE_PACKED: {
                        packedSwitch.setChecked(true);
                        break;
                    }
                    // The double, int64 and unknown types all map onto the single "other" switch.
                    case POINT_TYPE_DOUBLE:
                    case POINT_TYPE_INT64:
                    case POINT_TYPE_UNKNOWN: {
                        otherSwitch.setChecked(true);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Each checked switch contributes the types PointType.fromGroupName returns for its group,
     * with the binary switch using the "Digital" group. The list is built in the order Analog,
     * Digital, Other, Packed.
     */
    public void setSelectedValuesToFilter(SearchFilter filterToSet) {
        List<PointType> types = new ArrayList<>();

        if (analogSwitch.isChecked()) types.addAll(PointType.fromGroupName("Analog"));
        if (binarySwitch.isChecked()) types.addAll(PointType.fromGroupName("Digital"));
        if (otherSwitch.isChecked()) types.addAll(PointType.fromGroupName("Other"));
        if (packedSwitch.isChecked()) types.addAll(PointType.fromGroupName("Packed"));

        // With no filter set, the rebuilt list is discarded rather than stored.
        if (filterToSet != null) {
            filterToSet.setStatusList(types);
        }
    }

    public void setRefreshFilterButtonDelegate(@NonNull MenuRefresher delegate) {
        this.refreshDelegate = delegate;
    }

    /**
     * Ignores which switch changed and its new state, and re-reads all four switches.
     */
    private void onSwitchChanged(CompoundButton compoundButton, boolean b) {
        setSelectedValuesToFilter(filter);
        if (refreshDelegate != null) {
            refreshDelegate.refreshMenu();
        }
    }
}
