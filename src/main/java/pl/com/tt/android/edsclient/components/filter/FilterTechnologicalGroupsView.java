/*
 * A LinearLayout that shows technological groups as a list of checkboxes, with a select-all box
 * and a "checked/total" count label. onFinishInflate finds the child views, sets up the
 * RecyclerView and creates the TechnologicalGroupsAdapter, so every other method that touches the
 * adapter must run after inflation. A change to an item or to the select-all box writes the list
 * of checked ids into the shared SearchFilter and then asks the MenuRefresher to refresh the menu.
 * setFilter must be called before any checkbox change reaches these listeners, because they pass
 * the filter on without a null check. The checked states are saved as id/flag pairs in a
 * SavedState, wrapped in a Bundle, and restored back into the adapter.
 */
package pl.com.tt.android.edsclient.components.filter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.Display;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import app.filter.MenuRefresher;

import pl.com.tt.android.edsclient.R;

public class FilterTechnologicalGroupsView extends LinearLayout {

    /**
     * Created in onFinishInflate and null before it. Its checkedStates map is the only record of
     * which groups are selected.
     */
    public TechnologicalGroupsAdapter adapter;
    /**
     * Its size is the denominator of the count label, so it should match the adapter's labels.
     */
    public Map<Integer, Spanned> labels = new LinkedHashMap<>();
    public CheckBox selectAllCheckBox;
    public TextView countLabel;
    public SearchFilter filter ;
    public MenuRefresher refreshDelegate;

    public FilterTechnologicalGroupsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Collects the keys whose value is true, in the iteration order of the adapter's map.
     */
    private List<Integer> getSelectedTgs() {
        List<Integer> result = new LinkedList<>();
        for (Map.Entry<Integer, Boolean> isChecked : adapter.getCheckedStates().entrySet()) {
            if (isChecked.getValue()) {
                result.add(isChecked.getKey());
            }
        }
        return result;
    }

    // W orientacji pionowej lista zajmuje 60% wysokości ekranu
    private void setRecyclerViewHeightHack(RecyclerView tgRecyclerView) {
        // Reads the screen size in pixels. In portrait (y > x) the list height is set explicitly;
        // for example, 1080x1920 gives (int)(1920*0.6) = 1152. In landscape the layout's own
        // height is kept.
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        if (size.y > size.x) {
            ViewGroup.LayoutParams params = tgRecyclerView.getLayoutParams();
            params.height = (int) (size.y * 0.6);
            tgRecyclerView.setLayoutParams(params);
        }
    }

    /**
     * The adapter resets every group to unchecked here, so any selection must be reapplied
     * afterwards, for example with loadFromFilter.
     */
    public void setLabels(Map<Integer, Spanned> labels) {
        this.labels = labels;
        adapter.setLabels(labels);
    }

    /**
     * Copies the filter's selected ids onto the checkboxes, then refreshes the count label.
     */
    public void loadFromFilter(SearchFilter filter) {
        applySelection(filter.getSelectedTgs());
        updateCountLabel();
    }

    /**
     * Select-all is decided by comparing sizes, not contents. For example, 8 rows and a list of 8
     * ids gives a checked box. A null list clears the box and every item.
     */
    public final void applySelection(List<Integer> allItems) {
        // Its listener is detached around setChecked so that selectAllListener does not check or
        // clear every item or write those states to the filter. The loop below sets the states.
        selectAllCheckBox.setOnCheckedChangeListener(null);
        selectAllCheckBox.setChecked(allItems != null && allItems.size() == adapter.getItemCount());
        selectAllCheckBox.setOnCheckedChangeListener(selectAllListener);
        Map<Integer, Boolean> checkedStates = adapter.getCheckedStates();
        // Only existing keys are updated. Ids in allItems that have no entry are ignored, and no
        // new entries are added.
        for (Map.Entry<Integer, Boolean> state : checkedStates.entrySet()) {
            state.setValue(allItems != null && allItems.contains(state.getKey()));
        }
        adapter.notifyDataSetChanged();
    }

    @SuppressLint("SetTextI18n")
    public final void updateCountLabel() {
        // Counts checked entries in the adapter's map against the label count, for example "3/8".
        countLabel.setText(adapter.countChecked() + "/" + labels.size());
    }

    /**
     * The select-all box reaches every item only while it is shown. When it is hidden, only the
     * current states are written to the filter. The filter write and the menu refresh happen in
     * both cases.
     */
    public final CompoundButton.OnCheckedChangeListener selectAllListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (buttonView.isShown()) {
                adapter.setAllChecked(isChecked);
                updateCountLabel();
            }
            setSelectedValuesToFilter(filter);
            if (refreshDelegate != null) {
                refreshDelegate.refreshMenu();
            }
        }
    };

    public final CompoundButton.OnCheckedChangeListener itemCheckedListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // The adapter has already stored the new state before calling this listener, so
            // allChecked sees it. Unchecking any item clears select-all, and checking the last
            // unchecked item sets it. Its listener is detached around setChecked so that changing
            // the box does not in turn overwrite every item.
            if (buttonView.isShown() && (isChecked == false || adapter.allChecked())) {
                selectAllCheckBox.setOnCheckedChangeListener(null);
                selectAllCheckBox.setChecked(isChecked);
                selectAllCheckBox.setOnCheckedChangeListener(selectAllListener);
            }
            updateCountLabel();
            setSelectedValuesToFilter(filter);
            if (refreshDelegate != null) {
                refreshDelegate.refreshMenu();
            }


        }
    };

    @Override
    public void onFinishInflate() {
        // The adapter must exist before updateCountLabel, which reads adapter.countChecked.
        RecyclerView tgRecyclerView = findViewById(R.id.techgroup_list);
        selectAllCheckBox = findViewById(R.id.select_all_box);
        selectAllCheckBox.setOnCheckedChangeListener(selectAllListener);
        countLabel = findViewById(R.id.selected_count);
        ((SimpleItemAnimator) tgRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this.getContext());
        tgRecyclerView.setNestedScrollingEnabled(true);
        tgRecyclerView.setLayoutManager(layoutManager);
        setRecyclerViewHeightHack(tgRecyclerView);
        // The adapter is assigned inside the call. itemCheckedListener is handed over so that row
        // toggles reach this view.
        tgRecyclerView.setAdapter(adapter = new TechnologicalGroupsAdapter(this.getContext(), itemCheckedListener));
        updateCountLabel();
        super.onFinishInflate();
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // Expects the Bundle built by onSaveInstanceState, holding a SavedState under
        // "KEY_SUPER_STATE".
        Bundle savedState = (Bundle) state;
        Parcelable superSavedState = savedState.getParcelable("KEY_SUPER_STATE");
        List<SavedState.TgSelection> selections = ((FilterTechnologicalGroupsView.SavedState) superSavedState).getSelections();
        // Rebuilds the map in saved order and replaces the adapter's map with it. The select-all
        // box is not updated here.
        Map<Integer, Boolean> checkedStates = new LinkedHashMap<>();
        for (SavedState.TgSelection selection : selections) {
            checkedStates.put(selection.getId(), selection.isSelected());
        }

        adapter.setCheckedStates(checkedStates);
        updateCountLabel();
        // Unwraps both layers and hands the View's own saved state to super.
        super.onRestoreInstanceState(((SavedState) superSavedState).getSuperState());
    }

    @Override
    public Parcelable onSaveInstanceState() {
        // Each map entry becomes one TgSelection, keeping map order.
        List<SavedState.TgSelection> selections = new ArrayList<>();
        for (Map.Entry<Integer, Boolean> selection : adapter.getCheckedStates().entrySet()) {
            selections.add(new SavedState.TgSelection(selection.getKey(), selection.getValue()));
        }
        SavedState selfSavedState = new SavedState(super.onSaveInstanceState(), selections);

        Bundle bundle = new Bundle();
        bundle.putParcelable("KEY_SUPER_STATE", selfSavedState);

        return bundle;
    }


    /**
     * Parcel layout: the super fields, a count, then an id int and a 0/1 int for each selection.
     * The Parcel constructor must read in exactly the same order that writeToParcel writes.
     */
    public static class SavedState extends BaseSavedState {

        public final List<TgSelection> selections;

        public SavedState(Parcel parcel) {
            super(parcel);
            int size = parcel.readInt();
            selections = new ArrayList<>(size);
            for (int i = 0; i < size; ++i) {
                final int id = parcel.readInt();
                // Only the value 1 reads as selected.
                final boolean selected = parcel.readInt() == 1;
                selections.add(new TgSelection(id, selected));
            }
        }

        public SavedState(Parcelable state, List<TgSelection> selections) {
            super(state);
            // Keeps the given list reference.
            this.selections = selections;
        }

        public List<TgSelection> getSelections() {
            return selections;
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeInt(selections.size());
            for (int i = 0; i < selections.size(); ++i) {
                out.writeInt(TgSelection.idOf(selections.get(i)));
                out.writeInt(TgSelection.isSelectedOf(selections.get(i)) ? 1 : 0);
            }
        }

        /**
         * Used by Parcelable to rebuild a SavedState from a Parcel.
         */
        public static final Creator<SavedState> CREATOR = new Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel parcel) {
                return new SavedState(parcel);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };

        /**
         * An immutable pair of a group id and its checked flag.
         */
        public static class TgSelection {
            public final int id;
            public final boolean selected;

            public TgSelection(int id, boolean selected) {
                this.id = id;
                this.selected = selected;
            }

            public int getId() {
                return id;
            }

            public boolean isSelected() {
                return selected;
            }

            /**
             * Static accessors used by writeToParcel.
             */
            private static boolean isSelectedOf(TgSelection selection) {
                return selection.selected;
            }

            private static int idOf(TgSelection selection) {
                return selection.id;
            }
        }

    }

    public void setFilter(@NonNull SearchFilter searchFilter)
    {
        // Both listeners read this field, so it must be set before the user can toggle anything.
        this.filter = searchFilter;
    }

    public void setRefreshFilterButtonDelegate(@NonNull MenuRefresher refreshDelegate)
    {
        // Optional: the listeners skip the refresh when it is null.
        this.refreshDelegate = refreshDelegate;
    }

    public void setSelectedValuesToFilter(SearchFilter filter) {
        // Replaces the filter's selectedTgs with a fresh list on every call.
        filter.setSelectedTgs(getSelectedTgs());
    }
}
