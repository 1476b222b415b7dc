/*
 * GraphicsSyncTask listener for the splash flow. Completion moves the presenter to
 * SOURCES_DOWNLOADED_AND_SAVED, while a failure is only logged, so this callback leaves the state
 * unchanged on error.
 */
package app.splash;

import app.diagram2.GraphicsSyncTask;

import logging.Logger2;

import pl.com.tt.android.edsclient.feature.splash.SplashState;

import splash.SplashPresenterImpl;

public class SourcesDownloadCallback extends SplashCallbackBase implements GraphicsSyncTask.GraphicsSyncListener {

    public SourcesDownloadCallback(SplashPresenterImpl presenter) {
        super(presenter);
    }

    @Override
    public void onStarted() {

    }

    @Override
    public void onAborted() {
    }

    @Override
    public void onFailed(Exception e) {
        // The header is logged before and after the message to frame it, then the exception itself
        // is logged.
        Logger2.logHeader("SourceGraphicCallback");
        Logger2.error("Error while downloading or saving sources: %s", e.getMessage());
        Logger2.logHeader("SourceGraphicCallback");
        Logger2.logException(e);
    }

    @Override
    public void onCompleted() {
        presenter.setState(SplashState.SOURCES_DOWNLOADED_AND_SAVED);
    }
}
