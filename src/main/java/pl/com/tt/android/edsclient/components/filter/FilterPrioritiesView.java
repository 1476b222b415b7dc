/*
 * Keeps eight priority check boxes keyed 1 to 8, an "all" box and an "n/8" count label in sync
 * with a SearchFilter's tgIds list. onFinishInflate registers the boxes and wires the listeners.
 * applyFilter checks the boxes for the ids in a filter. Each check change recomputes the count,
 * rewrites tgIds and asks the MenuRefresher to refresh. setFilter has to be called before any box
 * changes, because the listeners pass filter to setSelectedValuesToFilter, which calls setTgIds on
 * it.
 */
package pl.com.tt.android.edsclient.components.filter;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import app.filter.MenuRefresher;

import pl.com.tt.android.edsclient.R;

public class FilterPrioritiesView extends RelativeLayout {

    /**
     * The key is the priority id written into tgIds. allBox is not stored here.
     */
    public final Map<Integer, CheckBox> checkBoxes = new HashMap<>();
    public SearchFilter filter;
    public MenuRefresher refreshDelegate;

    public CheckBox allBox;

    public TextView countText;

    public FilterPrioritiesView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public void applyFilter(SearchFilter filter) {
        // A tgIds list as long as the map (eight entries) is taken to mean all are selected. Each
        // box is checked explicitly, because allListener cascades only while the view is shown.
        if (filter.getTgIds().size() == checkBoxes.size()) {
            for (CheckBox box : checkBoxes.values()) {
                box.setChecked(true);
            }
            allBox.setChecked(true);
        } else {
            List<Integer> tgIds = new LinkedList<>(filter.getTgIds());
            for (int i = 0; i < tgIds.size(); i++) {
                // An id outside 1 to 8 has no entry, so get returns null and setChecked throws
                // NullPointerException. Boxes are only checked here, never unchecked.
                checkBoxes.get(tgIds.get(i)).setChecked(true);
            }
        }
    }

    @Override
    public void onFinishInflate() {
        // Clears any earlier entries before the eight boxes are registered under keys 1 to 8.
        checkBoxes.clear();

        checkBoxes.put(1, (CheckBox) findViewById(R.id.cb_priority_1));
        checkBoxes.put(2, (CheckBox) findViewById(R.id.cb_priority_2));
        checkBoxes.put(3, (CheckBox) findViewById(R.id.cb_priority_3));
        checkBoxes.put(4, (CheckBox) findViewById(R.id.cb_priority_4));
        checkBoxes.put(5, (CheckBox) findViewById(R.id.cb_priority_5));
        checkBoxes.put(6, (CheckBox) findViewById(R.id.cb_priority_6));
        checkBoxes.put(7, (CheckBox) findViewById(R.id.cb_priority_7));
        checkBoxes.put(8, (CheckBox) findViewById(R.id.cb_priority_8));
        for (Map.Entry<Integer, CheckBox> entry : checkBoxes.entrySet()) {
            entry.getValue().setOnCheckedChangeListener(priorityListener);
        }
        allBox = (CheckBox) findViewById(R.id.cb_priority_all);
        allBox.setOnCheckedChangeListener(allListener);

        countText = findViewById(R.id.filter_priority_info);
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
     * The id order follows the HashMap's iteration order. With no box checked, the filter gets an
     * empty list.
     */
    public void setSelectedValuesToFilter(SearchFilter filterToSet) {
        List<Integer> listOfTgIds = new LinkedList<>();

        for (Map.Entry<Integer, CheckBox> entry : checkBoxes.entrySet()) {
            if (entry.getValue().isChecked()) {
                listOfTgIds.add(entry.getKey());
            }
        }

        filterToSet.setTgIds(listOfTgIds);
    }

    /**
     * Returns true when every registered box is checked, and also when the map is empty.
     */
    public final boolean areAllChecked() {
        for (Map.Entry<Integer, CheckBox> entry : checkBoxes.entrySet()) {
            if (!entry.getValue().isChecked()) {
                return false;
            }
        }

        return true;
    }

    private int getSelectedCount() {
        int count = 0;
        for (Map.Entry<Integer, CheckBox> entry : checkBoxes.entrySet()) {
            if (entry.getValue().isChecked()) {
                count++;
            }
        }

        return count;
    }

    public final CompoundButton.OnCheckedChangeListener allListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton group, boolean checked) {
            // The cascade to all eight boxes runs only while the "all" box is visible.
            if (group.isShown()) {
                for (Map.Entry<Integer, CheckBox> entry : checkBoxes.entrySet()) {
                    entry.getValue().setChecked(checked);
                }
            }

            updateCountText();
            setSelectedValuesToFilter(filter);
            if (refreshDelegate != null) {
                refreshDelegate.refreshMenu();
            }
        }
    };

    public final CompoundButton.OnCheckedChangeListener priorityListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton group, boolean checked) {
            if (group.isShown()) {
                // Unchecking any priority unchecks "all". Checking one sets "all" only when all
                // eight are checked. The listener is detached so that the change does not cascade
                // back over every box.
                if (!checked || (checked && areAllChecked())) {
                    allBox.setOnCheckedChangeListener(null);
                    allBox.setChecked(checked);
                    allBox.setOnCheckedChangeListener(allListener);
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
     * For example, five checked boxes give "5/8".
     */
    public final void updateCountText() {
        countText.setText(Integer.toString(getSelectedCount())
                + "/" + Integer.toString(checkBoxes.entrySet().size()));
    }
}
