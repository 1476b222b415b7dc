/*
 * Keeps five event-category check boxes, an "all" box and an "n/5" count label in sync with a
 * SearchFilter. onFinishInflate looks up the boxes and wires the listeners. applyFilter pushes a
 * filter's types into the boxes. Every check change recomputes the count, rewrites the filter's
 * type list and asks the MenuRefresher to refresh. setFilter has to be called before any box
 * changes, because the listeners pass filter straight to setSelectedValuesToFilter, which calls
 * setTypes on it.
 */
package pl.com.tt.android.edsclient.components.filter;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import model.EventCategory;

import app.filter.MenuRefresher;

import pl.com.tt.android.edsclient.R;

public class FilterCategoryView extends RelativeLayout {

    /**
     * Holds only the five category boxes, never allBox, so the count label's denominator is 5.
     */
    public final List<CheckBox> checkBoxes = new ArrayList<>();
    @Nullable
    public SearchFilter filter;
    @Nullable
    public MenuRefresher refreshDelegate;

    public CheckBox allBox;
    public CheckBox alarmBox;
    public CheckBox customBox;
    public CheckBox externalBox;
    public CheckBox setPointBox;
    public CheckBox systemBox;

    public TextView countText;

    public FilterCategoryView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public void applyFilter(SearchFilter filter) {
        // A type list as long as EventCategory.values() is treated as all selected. Every box is
        // checked here, since the all box's listener cascades to them only while the view is shown.
        if (filter.getTypes().size() == EventCategory.values().length) {
            for (CheckBox box : checkBoxes) {
                box.setChecked(true);
            }
            allBox.setChecked(true);
        } else {
            // Boxes are only ever checked here, never unchecked, so a box that is already checked
            // stays checked even if its category is absent from the filter.
            for (EventCategory c : filter.getTypes()) {
                switch (c) {
                    case EVENT_CATEGORY_ALARM: {
                        alarmBox.setChecked(true);
                        break;
                    }
                    case EVENT_CATEGORY_CUSTOM: {
                        customBox.setChecked(true);
                        break;
                    }
                    case EVENT_CATEGORY_SET_POINT: {
                        setPointBox.setChecked(true);
                        break;
                    }
                    case EVENT_CATEGORY_EXTERNAL: {
                        externalBox.setChecked(true);
                        break;
                    }
                    case EVENT_CATEGORY_SYSTEM: {
                        systemBox.setChecked(true);
                        break;
                    }
                }
            }
        }
    }

    @Override
    public void onFinishInflate() {
        alarmBox = findViewById(R.id.cb_category_alarm);
        checkBoxes.add(alarmBox);
        alarmBox.setOnCheckedChangeListener(categoryListener);
        customBox = findViewById(R.id.cb_category_custom);
        checkBoxes.add(customBox);
        customBox.setOnCheckedChangeListener(categoryListener);
        externalBox = findViewById(R.id.cb_category_external);
        checkBoxes.add(externalBox);
        externalBox.setOnCheckedChangeListener(categoryListener);
        setPointBox = findViewById(R.id.cb_category_setpoint);
        checkBoxes.add(setPointBox);
        setPointBox.setOnCheckedChangeListener(categoryListener);
        systemBox = findViewById(R.id.cb_category_system);
        checkBoxes.add(systemBox);
        systemBox.setOnCheckedChangeListener(categoryListener);
        // allBox is kept out of checkBoxes and gets its own cascading listener.
        allBox = findViewById(R.id.cb_category_all);
        allBox.setOnCheckedChangeListener(allCheckedListener);

        countText = findViewById(R.id.filter_category_info);
        updateCountText();

        super.onFinishInflate();
    }

    public void setFilter(@NonNull SearchFilter filterToSet) {
        this.filter = filterToSet;
    }

    public void setRefreshFilterButtonDelegate(@NonNull MenuRefresher delegate) {
        this.refreshDelegate = delegate;
    }

    /**
     * The list follows the box order alarm, custom, external, set point, system. With nothing
     * checked, the filter receives an empty list.
     */
    public void setSelectedValuesToFilter(SearchFilter filterToSet) {
        List<EventCategory> list = new ArrayList<>();

        if (alarmBox.isChecked()) {
            list.add(EventCategory.EVENT_CATEGORY_ALARM);
        }

        if (customBox.isChecked()) {
            list.add(EventCategory.EVENT_CATEGORY_CUSTOM);
        }

        if (externalBox.isChecked()) {
            list.add(EventCategory.EVENT_CATEGORY_EXTERNAL);
        }

        if (setPointBox.isChecked()) {
            list.add(EventCategory.EVENT_CATEGORY_SET_POINT);
        }

        if (systemBox.isChecked()) {
            list.add(EventCategory.EVENT_CATEGORY_SYSTEM);
        }

        filterToSet.setTypes(list);
    }

    /**
     * Checks the five category boxes directly, so the state of allBox plays no part.
     */
    public final boolean areAllChecked() {
        return alarmBox.isChecked() && customBox.isChecked() && externalBox.isChecked()
                && setPointBox.isChecked() && systemBox.isChecked();
    }

    private int getSelectedCount() {
        int count = 0;
        for (CheckBox box : checkBoxes) {
            if (box.isChecked()) {
                count++;
            }
        }

        return count;
    }

    public final CompoundButton.OnCheckedChangeListener allCheckedListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton group, boolean checked) {
            // The cascade runs only while the box is visible. When the view is hidden, applyFilter
            // sets each category box itself.
            if (group.isShown()) {
                alarmBox.setChecked(checked);
                customBox.setChecked(checked);
                externalBox.setChecked(checked);
                setPointBox.setChecked(checked);
                systemBox.setChecked(checked);
            }

            updateCountText();
            setSelectedValuesToFilter(filter);
            if (refreshDelegate != null) {
                refreshDelegate.refreshMenu();
            }
        }
    };

    public final CompoundButton.OnCheckedChangeListener categoryListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton group, boolean checked) {
            if (group.isShown()) {
                // Unchecking any category unchecks "all". Checking one sets "all" only once the
                // other four are also checked. The listener is detached around setChecked so that
                // allCheckedListener does not cascade back over every box; otherwise, unchecking
                // alarm would clear all five.
                if (!checked || (checked && areAllChecked())) {
                    allBox.setOnCheckedChangeListener(null);
                    allBox.setChecked(checked);
                    allBox.setOnCheckedChangeListener(allCheckedListener);
                }
            }

            updateCountText();
            setSelectedValuesToFilter(filter);
            if (refreshDelegate != null) {
                refreshDelegate.refreshMenu();
            }
        }
    };

    /**
     * For example, three checked boxes out of the five in checkBoxes give "3/5".
     */
    public final void updateCountText() {
        countText.setText(Integer.toString(getSelectedCount())
                + "/" + Integer.toString(checkBoxes.size()));
    }
}
