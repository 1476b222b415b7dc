/*
 * TechGroupDownloadTask listener for the splash flow. Loading and error events do nothing, and
 * only onSuccess acts, moving the presenter to TG_DOWNLOADED_AND_SAVED.
 */
package app.splash;

import pl.com.tt.android.edsclient.feature.splash.SplashState;

import splash.SplashPresenterImpl;

import app.sync2.TechGroupDownloadTask;

public class TgDownloadCallback extends SplashCallbackBase implements TechGroupDownloadTask.TechGroupDownloadListener {

    public TgDownloadCallback(SplashPresenterImpl presenter) {
        super(presenter);
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void showError(Exception e) {
    }

    @Override
    public void onSuccess() {
        presenter.setState(SplashState.TG_DOWNLOADED_AND_SAVED);
    }
}
