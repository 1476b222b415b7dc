/*
 * Declares the remote calls the client makes for groups, events, tabular data, trends, diagrams,
 * points and server time. Every method except setTimeout takes a session string sid first and
 * declares the same three checked exceptions for connection, license and web service failures.
 * requestTabular, requestEvents and requestTrend each return a long, while getTabular, getEvents,
 * getTrend and getRequestStatus each take a long did.
 */
package app.diagram.api;

import app.api.FileFilter;
import app.api.FilterParams;
import app.api.ItemRequest;
import app.api.SampleFilter;
import app.api.SeriesQuery;
import app.api.Duration;
import app.api.ChartRequest;
import app.error.ConnectionException;
import app.error.LicenseException;
import app.error.WebServiceException;
import app.placeholder.DiagramData;
import app.placeholder.ItemUpdate;
import app.sync3.Batch;
import app.sync3.Holder;
import app.sync3.Label;
import app.sync3.ModelList;
import app.sync3.Payload;
import app.sync3.Pending;
import app.sync3.Profile;
import app.sync3.Response;
import app.sync3.Sample;
import app.sync3.Slots;

import pl.com.tt.eds.wsclient.model.DiagramArea;
import pl.com.tt.eds.wsclient.model.DiagramResolution;

public interface DiagramApi {

  Pending getUserSecurityGroups(String sid) throws ConnectionException, LicenseException, WebServiceException;

  Pending getTechnologicalGroups(String sid) throws ConnectionException, LicenseException, WebServiceException;

  /**
   * Only member with neither a sid nor checked exceptions.
   */
  void setTimeout(int diagram);

  ModelList getEvents(String sid, long did) throws ConnectionException, LicenseException, WebServiceException;

  Payload getTabular(String sid, long did) throws ConnectionException, LicenseException, WebServiceException;

  /**
   * The diagram calls from here to resizeDiagram name the diagram by a String plus DiagramData and
   * return nothing, so failure shows only as a thrown exception.
   */
  void handleDiagramClick(String sid, String diagram, DiagramData values, String chartName) throws ConnectionException, LicenseException, WebServiceException;

  void setDiagramViewport(String sid, String diagram, DiagramData values, DiagramArea area) throws ConnectionException, LicenseException, WebServiceException;

  void closeDiagram(String sid, String diagram, DiagramData values) throws ConnectionException, LicenseException, WebServiceException;

  void resizeDiagram(String sid, String diagram, DiagramData values, DiagramResolution resolution) throws ConnectionException, LicenseException, WebServiceException;

  /**
   * Takes an ItemUpdate where the calls above take DiagramData.
   */
  void navigateDiagram(String sid, String diagram, ItemUpdate values) throws ConnectionException, LicenseException, WebServiceException;

  long requestTabular(String sid, SeriesQuery query) throws ConnectionException, LicenseException, WebServiceException;

  /**
   * Passes the time window as a Duration plus start, stop and after strings, and returns a Label.
   */
  Label openDiagram(String sid, String diagram, String name, Duration span, String start, String stop, String after) throws ConnectionException, LicenseException, WebServiceException;

  Holder getServerTime(String sid) throws ConnectionException, LicenseException, WebServiceException;

  /**
   * Returns nothing, so a valid token is signalled only by the absence of an exception.
   */
  void checkToken(String sid) throws ConnectionException, LicenseException, WebServiceException;

  /**
   * The id is a boxed Long, so callers may pass null.
   */
  long requestEvents(String sid, FilterParams filter, Long id) throws ConnectionException, LicenseException, WebServiceException;

  long requestTrend(String sid, ChartRequest chart) throws ConnectionException, LicenseException, WebServiceException;

  Slots getTrend(String sid, long did) throws ConnectionException, LicenseException, WebServiceException;

  Sample getRequestStatus(String sid, long did) throws ConnectionException, LicenseException, WebServiceException;

  /**
   * These three lookups share a userId and boxed Long from and to bounds, which may be null.
   */
  Profile getPoints(String sid, ItemRequest chart, String userId, Long from, Long to) throws ConnectionException, LicenseException, WebServiceException;

  Batch getObjectsSources(String sid, SampleFilter filter, String userId, Long from, Long to) throws ConnectionException, LicenseException, WebServiceException;

  Response getObjectsMetadata(String sid, FileFilter file, String userId, Long from, Long to) throws ConnectionException, LicenseException, WebServiceException;
}
