/*
 * Shows the primary menu dialog and enables or disables its items from a key string passed in when
 * the fragment is created.
 */
package ui.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.iconmap.IconResources;

import pl.com.tt.android.edsclient.R;

public class PrimaryFragment extends ToggleDialogFragment {

    /**
     * The key goes into the fragment arguments under DF_KEY. Android keeps the arguments when it
     * recreates the fragment, so onCreateView can still read the key.
     */
    public static PrimaryFragment newInstance(String key) {
        PrimaryFragment f = new PrimaryFragment();

        Bundle args = new Bundle();
        args.putString("DF_KEY", key);
        f.setArguments(args);

        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup view = (ViewGroup) inflater.inflate(R.layout.dialog_menu_primary, container, false);

        // Without arguments, every item keeps the enabled state set in the layout.
        if ( getArguments() != null ) {
            String dfKey = getArguments().getString("DF_KEY");
            applyEnabledMask(dfKey, IconResources.getMenuIcons(), view);
        }

        return view;
    }
}
