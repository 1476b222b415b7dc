/*
 * Hosts the server details form. It reads a server and a create or edit mode from the launching
 * intent and passes both to the fragment it shows. The nested intent class writes the same two
 * extra keys that onCreate reads, so the keys in both places must match. On destroy it resets the
 * request factory's default timeout.
 */
package pl.com.tt.android.edsclient.feature.accountsettings.servers.details;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import app.base.FragmentContainerActivity;

import app.model.ServerDto;

import net.garrobex.RequestFactory;

public class ServerDetailsActivity extends FragmentContainerActivity {

    public ServerDto server = null;
    public ServerDetailsPresenterImpl.ServerDetailsMode viewAction = ServerDetailsPresenterImpl.ServerDetailsMode.CREATE;


    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // Without any extras, server stays null and the mode stays CREATE.
        if (getIntent().getExtras() != null) {
            server = (ServerDto) getIntent().getExtras().getSerializable("server_extra");
            viewAction = (ServerDetailsPresenterImpl.ServerDetailsMode) getIntent().getExtras().getSerializable("view_action_extra");
        }

        // Only EDIT needs an existing server. In CREATE mode a null server is allowed, and the
        // fragment replaces it with an empty DTO.
        if (server == null && viewAction == ServerDetailsPresenterImpl.ServerDetailsMode.EDIT)
            throw new IllegalStateException("Server details not passed with intent");

        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RequestFactory.resetDefaultTimeout();
    }

    @Override
    public Fragment createFragment() {
        // Passes the mode and server taken from the intent. The server may be null in CREATE mode.
        return ServerDetailsFragment.newInstance(viewAction, server);
    }

    public static class ServerDetailsActivityIntent extends Intent {

        /**
         * Carries an existing server, which EDIT mode needs.
         */
        public ServerDetailsActivityIntent(Context packageContext, ServerDetailsPresenterImpl.ServerDetailsMode viewAction, ServerDto server) {
            super(packageContext, ServerDetailsActivity.class);
            putExtra("view_action_extra", viewAction);
            putExtra("server_extra", server);
        }

        /**
         * Adds no server extra, so the activity's server stays null. This only passes the check in
         * onCreate when the mode is not EDIT.
         */
        public ServerDetailsActivityIntent(Context packageContext, ServerDetailsPresenterImpl.ServerDetailsMode viewAction) {
            super(packageContext, ServerDetailsActivity.class);
            putExtra("view_action_extra", viewAction);
        }
    }
}
