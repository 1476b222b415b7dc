/*
 * Base for dialogs whose items are switched on or off by a string of digits. Each position in the
 * string maps, through an index-to-view-id table, to one view in the inflated layout.
 */
package ui.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.DialogFragment;

import java.util.Map;

import pl.com.tt.android.edsclient.R;

public abstract class ToggleDialogFragment extends DialogFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // setStyle only takes effect before the dialog is created, and onCreate runs before that.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.ProgressDialogTheme);
    }

    /**
     * Spaces are removed first, so "1 0 1" becomes "101". With a mapping of 0 and 2 to views A and
     * C, both views are enabled, and index 1 is skipped because it has no entry. An empty key, or
     * one equal to the empty_key string, changes nothing, and a null key throws at replace. Mapped
     * views past the end of the key keep their state. A non-digit character makes parseInt throw
     * NumberFormatException, and any digit other than 1 disables its view.
     */
    public void applyEnabledMask(String key, Map<Integer, Integer> mapping, View view) {
        key = key.replace(" ", "");
        String disabledKey = getActivity().getString(R.string.empty_key);

        if ( TextUtils.isEmpty(key) || key.equals(disabledKey) ) return;

        // apply key to view: '1' at a position enables the mapped view
        for (int i = 0; i < key.length(); i++) {
            if (mapping.containsKey(i)) {
                View item = view.findViewById(mapping.get(i));

                if (item.getBackground() != null) {
                    item.getBackground().setCallback(null);
                }

                if (Integer.parseInt(Character.toString(key.charAt(i))) == 1) {
                    item.setEnabled(true);
                } else {
                    item.setEnabled(false);
                }
            }
        }
    }
}
