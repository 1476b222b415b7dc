/*
 * Poll listener over ModelList results that also hears when a trend load starts, finishes with
 * profiles per server, or fails.
 */
package app.services;

import app.model.ServerDto;

import java.util.Map;

import app.sync2.PollingQueryTask;

import app.sync3.ModelList;
import app.sync3.Profile;

public interface TrendsListener extends PollingQueryTask.PollListener<ModelList> {

    void onLoadStarted();

    void onTrendsLoaded(Map<ServerDto, Profile> trends);

    void onLoadFailed(Exception exception);
}
