/*
 * A RecyclerView adapter that draws one checkbox row for each entry in labels. It keeps two maps
 * keyed by group id: labels, for row text and order, and checkedStates, which
 * FilterTechnologicalGroupsView reads and writes as the selection. When a row is toggled, it first
 * stores the new state in checkedStates and then forwards the event to the listener given at
 * construction. setLabels resets every state to false, setCheckedStates replaces the map
 * wholesale, and setAllChecked sets every stored entry, each followed by a full rebind.
 */
package pl.com.tt.android.edsclient.components.filter;

import android.content.Context;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import pl.com.tt.android.edsclient.R;

public class TechnologicalGroupsAdapter extends RecyclerView.Adapter<TechnologicalGroupsAdapter.ItemViewHolder> {

    public LayoutInflater inflater;
    public Context context;
    public Map<Integer, Spanned> labels = new LinkedHashMap<>();
    /**
     * After setCheckedStates this map may hold keys that are not in labels. allChecked and
     * countChecked iterate this map, not labels.
     */
    public Map<Integer, Boolean> checkedStates = new LinkedHashMap<>();
    public CompoundButton.OnCheckedChangeListener checkedListener;


    public TechnologicalGroupsAdapter(Context context, CompoundButton.OnCheckedChangeListener checkedListener) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        this.checkedListener = checkedListener;
    }

    /**
     * Returns true for an empty map.
     */
    public boolean allChecked() {
        for (boolean checked : checkedStates.values()) {
            if (!checked) {
                return false;
            }
        }
        return true;
    }

    public Map<Integer, Boolean> getCheckedStates() {
        return checkedStates;
    }

    @Override
    public int getItemCount() {
        // The row count comes from labels, not from checkedStates.
        return labels.size();
    }

    public int countChecked() {
        int result = 0;
        for (boolean checked : checkedStates.values()) {
            if (checked) {
                ++result;
            }
        }
        return result;
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        // Labels are looked up by adapter position, so keys are expected to run 0..n-1.
        // Rows and checked states are keyed by the group id at this position.
        Integer id = new ArrayList<>(labels.keySet()).get(position);
        holder.bindItem(id, labels.get(id));
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int position) {

        // The inflated layout root must be an AppCompatCheckBox because of the cast.
        AppCompatCheckBox view = (AppCompatCheckBox) inflater.inflate(R.layout.techgroup_item_layout, parent, false);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        // Dimension values are truncated to int pixels. Only left inner padding is applied.
        int leftMargin = (int) context.getResources().getDimension(R.dimen.padding_left);
        int rightMargin = (int) context.getResources().getDimension(R.dimen.padding_right);
        int topMargin = (int) context.getResources().getDimension(R.dimen.padding_top);
        int bottomMargin = (int) context.getResources().getDimension(R.dimen.padding_bottom);
        int paddingLeft = (int) context.getResources().getDimension(R.dimen.inner_padding_left);

        params.setMargins(leftMargin, topMargin, rightMargin, bottomMargin);
        view.setPadding(paddingLeft, 0, 0, 0);
        view.setLayoutParams(params);

        return new ItemViewHolder(view);
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {

        public CheckBox checkBox;
        /**
         * Holds the posted restore callback so that a rebind can cancel it before it applies an
         * earlier id's state to a recycled row.
         */
        private Runnable pendingRestore;

        public ItemViewHolder(View itemView) {
            super(itemView);
            checkBox = (CheckBox) itemView;
        }

        /**
         * The position parameter here holds the group id. This runs from the posted callback after
         * bindItem has attached the row listener, so a change in state fires onItemChecked.
         */
        private void restoreChecked(int position) {
            checkBox.setChecked(checkedStates.get(position));
        }

        private void onItemChecked(int position, CompoundButton buttonView, boolean isChecked) {
            // The map is updated before the listener runs, so allChecked and countChecked in the
            // listener see the new state.
            checkedStates.put(position, isChecked);
            checkedListener.onCheckedChanged(buttonView, isChecked);
        }

        public void bindItem(int position, Spanned label) {
            // The listener is removed first so that setText and setChecked do not report the
            // previous id's change.
            checkBox.setOnCheckedChangeListener(null);
            checkBox.removeCallbacks(pendingRestore);
            pendingRestore = null;
            checkBox.setText(label);
            // A known id restores its state on a later frame through post. An unknown id is
            // cleared at once.
            if (checkedStates.containsKey(position)) {
                pendingRestore = () -> restoreChecked(position);
                checkBox.post(pendingRestore);
            } else {
                checkBox.setChecked(false);
            }
            checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> onItemChecked(position, buttonView, isChecked));
        }
    }

    public final void resetCheckedStates() {
        // Builds a new map instead of mutating, so any reference to the old map keeps its values.
        // Every label key is set to false, in label order.
        checkedStates = new LinkedHashMap<>();
        for (Integer key : labels.keySet()) {
            checkedStates.put(key, false);
        }
    }

    public void setLabels(Map<Integer, Spanned> labels) {
        this.labels = labels;
        resetCheckedStates();
        notifyDataSetChanged();
    }

    public void setCheckedStates(Map<Integer, Boolean> checkedStates) {
        // Keeps the given map reference, so later toggles modify the caller's map.
        this.checkedStates = checkedStates;
        notifyDataSetChanged();
    }

    public void setAllChecked(boolean checked) {
        // Only existing keys change, and no entries are added for labels that are missing from the
        // map.
        for (Map.Entry<Integer, Boolean> entry : checkedStates.entrySet()) {
            entry.setValue(checked);
        }
        notifyDataSetChanged();
    }

}
