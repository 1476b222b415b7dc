/*
 * Declares a screen's side of the points polling: getDownloadedIessMap gives the iess values to
 * fetch for each server, onPointsLoaded receives each server's Profile and onDownloadError
 * receives each failure.
 */
package app.listeners;

import app.model.ServerDto;
import app.sync2.BaseListener;
import app.sync3.Profile;

import java.util.Map;
import java.util.Set;

/**
 * A screen registered with the points services: it names the points it shows on each server and
 * hears the values polled for them and the errors of each round.
 */
public interface ErrorListener extends BaseListener {

    void onDownloadError(Exception e);

    void onPointsLoaded(ServerDto server, Profile profile);

    Map<ServerDto, Set<String>> getDownloadedIessMap();
}
