/*
 * Drives the splash login as a state machine. The presenter stores a state and calls its apply.
 * Apply starts the presenter's next step, and that step, when it finishes, sets the following
 * state. Most states just start one presenter action. A few branch: no logged servers, no model
 * download pending, or no licence end date to show. These skip ahead to the summary or to the
 * server configuration.
 */
package pl.com.tt.android.edsclient.feature.splash;

import splash.SplashPresenterImpl;

/**
 * The steps of the multi-server login; each applies itself to the presenter, whose actions and
 * task callbacks set the next one: log in to each server, then the downloads (technological
 * groups, graphic sources, a model account's model, server configuration, default profile), the
 * mobile licence expiry check and the summary.
 */
public enum SplashState {
    /**
     * The first state: checking the stored login starts the chain.
     */
    ACTIVITY_STARTED_CHECK_LOGIN {
        @Override
        public void apply(SplashPresenterImpl presenter) {
            presenter.checkLogin();
        }
    },
    /** Every server handled; with none logged in the summary is all that is left. */
    LAST_USERNAME_NOT_EQUAL {
        @Override
        public void apply(SplashPresenterImpl presenter) {
            if (presenter.model.getLoggedServers().isEmpty()) {
                presenter.showSummary();
            } else {
                // With at least one logged server, the login is saved before the client check and
                // the downloads.
                presenter.saveLogin();
            }
        }
    },
    LOGIN_SAVED {
        @Override
        public void apply(SplashPresenterImpl presenter) {
            presenter.checkClient();
        }
    },
    CHECKED_GENERIC_CLIENT {
        @Override
        public void apply(SplashPresenterImpl presenter) {
            presenter.downloadTg();
        }
    },
    TG_DOWNLOADED_AND_SAVED {
        @Override
        public void apply(SplashPresenterImpl presenter) {
            presenter.downloadSources();
        }
    },
    /**
     * A model account's archives are downloaded and its model imported here, after the
     * technological groups (their download clears the model's links to them) and before the
     * default profile (it reads the model's functions and ranges); the import's listener goes on
     * with the server configuration.
     */
    SOURCES_DOWNLOADED_AND_SAVED {
        @Override
        public void apply(SplashPresenterImpl presenter) {
            // With no model download pending, the model step is skipped and the server
            // configuration is fetched at once.
            if (presenter.modelDownload == null) {
                presenter.fetchServerConfig();
                return;
            }
            presenter.modelDownload.run();
        }
    },
    /** After the default profile: a licence end the first server announced is shown first. */
    MOBILE_LICENSE_EXPIRY_CHECK {
        @Override
        public void apply(SplashPresenterImpl presenter) {
            // Showing the expiry hands the next step to the view. Without a date, the summary
            // state is set directly.
            if (presenter.licenseValidTo != null) {
                presenter.getView().showLicenseExpiry(presenter.licenseValidTo);
            } else {
                presenter.setState(SHOW_LOGIN_SUMMARY);
            }
        }
    },
    SHOW_LOGIN_SUMMARY {
        @Override
        public void apply(SplashPresenterImpl presenter) {
            presenter.showSummary();
        }
    },
    SHOW_NO_MULTISERVER_LICENSE_FOR_THE_FIRST_SERVER {
        @Override
        public void apply(SplashPresenterImpl presenter) {
            // This is a separate end state that shows the summary with the error about the first
            // server's missing multi-server licence.
            presenter.showSummaryNoMultiserverError();
        }
    };

    public abstract void apply(SplashPresenterImpl presenter);
}
