/*
 * Shows the secondary toolbar dialog and enables or disables its items from a key string passed in
 * when the fragment is created.
 */
package ui.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.iconmap.IconResources;

import pl.com.tt.android.edsclient.R;

public class SecondaryFragment extends ToggleDialogFragment {

    /**
     * The key goes into the fragment arguments under ST_KEY. Android keeps the arguments when it
     * recreates the fragment, so onCreateView can still read the key.
     */
    public static SecondaryFragment newInstance(String key) {
        SecondaryFragment f = new SecondaryFragment();

        Bundle args = new Bundle();
        args.putString("ST_KEY", key);
        f.setArguments(args);

        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup view = (ViewGroup) inflater.inflate(R.layout.dialog_menu_secondary, container, false);

        // Without arguments, every item keeps the enabled state set in the layout.
        if ( getArguments() != null ) {
            String stKey = getArguments().getString("ST_KEY");
            applyEnabledMask(stKey, IconResources.getToolbarIcons(), view);
        }

        return view;
    }
}
