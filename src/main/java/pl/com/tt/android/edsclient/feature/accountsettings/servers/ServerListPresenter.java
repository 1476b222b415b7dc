/*
 * Contract for the server list's presenter: the fragment calls add, edit, duplicate and load, and
 * as a ServerActionListener it also receives the adapter's reorder, selection and removal events.
 */
package pl.com.tt.android.edsclient.feature.accountsettings.servers;

import app.base.MvpPresenter;
import app.base.MvpView;

import app.model.ServerDto;

public interface ServerListPresenter<V extends MvpView>
        extends MvpPresenter<V>, ServerListRecyclerViewAdapter.ServerActionListener {
    void duplicateServer(ServerDto selectedServer);

    void addServer();

    void loadServers();

    void editServer(ServerDto selectedServer);
}
