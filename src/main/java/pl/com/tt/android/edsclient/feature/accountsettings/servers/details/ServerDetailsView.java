/*
 * Callbacks the server-details presenter uses to fill the form, to close the screen after a save
 * in a given mode, and to show an error from a string resource.
 */
package pl.com.tt.android.edsclient.feature.accountsettings.servers.details;

import androidx.annotation.StringRes;

import app.base.MvpView;
import app.model.ServerDto;

public interface ServerDetailsView extends MvpView {

    void showServer(ServerDto serverDto);

    void closeWithMode(ServerDetailsPresenterImpl.ServerDetailsMode mode);

    void showErrorMessage(@StringRes int message);
}
