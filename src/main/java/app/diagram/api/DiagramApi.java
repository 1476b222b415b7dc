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

/**
 * Diagram operations on the server. Each call that takes sid as its first argument can throw
 * ConnectionException, LicenseException or WebServiceException.
 */
public interface DiagramApi {

  Pending getDiagramList(String sid) throws ConnectionException, LicenseException, WebServiceException;

  Pending getDiagramTemplates(String sid) throws ConnectionException, LicenseException, WebServiceException;

  /**
   * Takes no session id and declares no checked exceptions, unlike every other method here.
   */
  void setActiveDiagram(int diagram);

  /**
   * Diagrams are read by their numeric id here, while the update methods below take a String.
   */
  ModelList getDiagramArea(String sid, long did) throws ConnectionException, LicenseException, WebServiceException;

  Payload getDiagramAreaState(String sid, long did) throws ConnectionException, LicenseException, WebServiceException;

  void updateDiagramName(String sid, String diagram, DiagramData values, String chartName) throws ConnectionException, LicenseException, WebServiceException;

  void updateDiagramArea(String sid, String diagram, DiagramData values, DiagramArea area) throws ConnectionException, LicenseException, WebServiceException;

  void updateDiagramMeta(String sid, String diagram, DiagramData values) throws ConnectionException, LicenseException, WebServiceException;

  void updateDiagramResolution(String sid, String diagram, DiagramData values, DiagramResolution resolution) throws ConnectionException, LicenseException, WebServiceException;

  void updateDiagramSettings(String sid, String diagram, ItemUpdate values) throws ConnectionException, LicenseException, WebServiceException;

  /**
   * Returns a long assigned by the implementation.
   */
  long saveDiagramArea(String sid, SeriesQuery query) throws ConnectionException, LicenseException, WebServiceException;

  Label createDiagramSession(String sid, String diagram, String name, Duration span, String start, String stop, String after) throws ConnectionException, LicenseException, WebServiceException;

  Holder getDiagramSession(String sid) throws ConnectionException, LicenseException, WebServiceException;

  void deleteDiagram(String sid) throws ConnectionException, LicenseException, WebServiceException;

  /**
   * id is a boxed Long, so the type admits null.
   */
  long saveDiagram(String sid, FilterParams filter, Long id) throws ConnectionException, LicenseException, WebServiceException;

  long saveDiagramObject(String sid, ChartRequest chart) throws ConnectionException, LicenseException, WebServiceException;

  Slots getDiagramStatus(String sid, long did) throws ConnectionException, LicenseException, WebServiceException;

  Sample fetchDiagram(String sid, long did) throws ConnectionException, LicenseException, WebServiceException;

  /**
   * from and to are boxed Long, so the type admits null for either bound. The same holds for the
   * two methods below.
   */
  Profile queryDiagramObjects(String sid, ItemRequest chart, String userId, Long from, Long to) throws ConnectionException, LicenseException, WebServiceException;

  Batch queryDiagramData(String sid, SampleFilter filter, String userId, Long from, Long to) throws ConnectionException, LicenseException, WebServiceException;

  Response listDiagramObjects(String sid, FileFilter file, String userId, Long from, Long to) throws ConnectionException, LicenseException, WebServiceException;
}
