package app.servers;

import android.content.Intent;

import app.base.BasePresenter;
import app.core.AppConfig;
import app.model.ServerDto;
import app.server.ServerRepositoryImpl;

import java.util.List;

import pl.com.tt.android.edsclient.feature.accountsettings.servers.ServerListPresenter;
import pl.com.tt.android.edsclient.feature.accountsettings.servers.details.ServerDetailsActivity;
import pl.com.tt.android.edsclient.feature.accountsettings.servers.details.ServerDetailsPresenterImpl.ServerDetailsMode;

/**
 * Class that implements MVP pattern
 * Presenter responsible for displaying/editing servers list
 */
public class ServersPresenter extends BasePresenter<ServersView> implements ServerListPresenter<ServersView> {

    /**
     * Created in attachView and set to null in detachView. Methods that use it are only valid
     * while a view is attached.
     */
    public ServersInteractor serversRepository;


    public ServersPresenter() {

    }

    /**
     * Method invoked from interactor when servers listing completes
     *
     * @param servers - list of FilterKeys
     */
    private void onServersLoaded(List<ServerDto> servers) {
        getView().showServers(servers);
        // The map is requested only after the list is shown, for the same servers. The method
        // reference binds the view now, so the view attached at this moment receives the map.
        serversRepository.fetchServerMap(servers, getView()::showServerMap);
    }

    /**
     * Method invoked from interactor when server validation completes; reloads servers list
     *
     * @param i - result passed by interactor
     */
    private void onServerValidated(int i) {
        // The result code is not inspected. The list is reloaded whatever validation reports.
        loadServers();
    }

    @Override
    public void onServersReordered(List<ServerDto> servers) {
        serversRepository.deleteServers(servers);
    }

    /**
     * Opens server details to duplicate given server
     *
     * @param server - server to be duplicated
     */
    @Override
    public void duplicateServer(ServerDto server) {
        Intent intent = new ServerDetailsActivity.ServerDetailsActivityIntent(getView().getHostActivity(), ServerDetailsMode.DUPLICATE, server);
        getView().getHostActivity().startActivity(intent);
    }

    /**
     * Opens server details to create a new server
     */
    @Override
    public void addServer() {
        Intent intent = new ServerDetailsActivity.ServerDetailsActivityIntent(getView().getHostActivity(), ServerDetailsMode.CREATE);
        getView().getHostActivity().startActivity(intent);
    }

    /**
     * Loads servers list
     */
    @Override
    public void loadServers() {
        serversRepository.fetchServers(this::onServersLoaded);
    }

    /**
     * Validates given server and reloads servers list afterwards
     */
    @Override
    public boolean removeServer(ServerDto server) {
        // Always returns true. The list is refreshed later, when validation calls back.
        serversRepository.validateServer(server, this::onServerValidated);
        return true;
    }

    /**
     * Reset repository references
     */
    @Override
    public void detachView() {
        super.detachView();
        // refresh runs before the reference is dropped, and only if attachView has set a
        // repository since the last detach.
        if (serversRepository != null) {
            serversRepository.refresh();
        }
        serversRepository = null;
    }

    @Override
    public void attachView(ServersView view) {
        super.attachView(view);
        serversRepository = new ServerRepositoryImpl(view.getHostActivity());
    }

    @Override
    public void setSelectionActive(boolean selectionModeActive) {
        if (!selectionModeActive) {
            getView().setButtonsEnabled(false, false);
        } else {
            // The default server is matched by name against AppConfig. While it is selected it can
            // be deleted but not edited.
            if (getView().getCurrentAccount().getServerName().equals(AppConfig.getServerDefaultName())) {
                getView().setButtonsEnabled(false, true);
            } else {
                getView().setButtonsEnabled(true, true);
            }
        }
    }

    /**
     * Opens server details to edit given server
     *
     * @param server - server to be edited
     */
    @Override
    public void editServer(ServerDto server) {
        Intent intent = new ServerDetailsActivity.ServerDetailsActivityIntent(getView().getHostActivity(), ServerDetailsMode.EDIT, server);
        getView().getHostActivity().startActivity(intent);
    }
}
