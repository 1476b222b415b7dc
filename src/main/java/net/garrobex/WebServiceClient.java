/*
 * Implements DiagramApi as a web-service client. Each API method builds a request object from the
 * service name, base URL, variant and its own arguments and hands it to the ServiceInvoker. It
 * then turns the raw response into a model through a mapper from the Mappers singleton, parses it
 * as a long, returns its string or discards it. The constructor builds the base URL and overwrites
 * the static host and certificate files, so the latest client sets them for all. Timeouts live in
 * RequestFactory's static default, and several methods push this client's value into it before or
 * after a call.
 */
package net.garrobex;

import app.diagram.api.DiagramApi;
import app.error.ConnectionException;
import app.error.LicenseException;
import app.error.WebServiceException;
import app.placeholder.ClientType;
import app.placeholder.DiagramData;
import app.placeholder.ItemUpdate;
import app.sync3.Batch;
import app.sync3.ElementList;
import app.sync3.Holder;
import app.sync3.Label;
import app.sync3.ModelList;
import app.sync3.Payload;
import app.sync3.Pending;
import app.sync3.Profile;
import app.sync3.Response;
import app.sync3.Sample;
import app.sync3.Slots;
import app.api.ChartRequest;
import app.api.Duration;
import app.api.FileFilter;
import app.api.FilterParams;
import app.api.ItemRequest;
import app.api.SampleFilter;
import app.api.SeriesQuery;
import app.soap.mapper.Mappers;

import eds.request.CloseDiagramRequest;
import eds.request.GetEventsRequest;
import eds.request.GetLicenseRequest;
import eds.request.GetObjectsMetadataRequest;
import eds.request.GetObjectsSourcesRequest;
import eds.request.GetPointsRequest;
import eds.request.GetRequestStatusRequest;
import eds.request.GetServerTimeRequest;
import eds.request.GetTabularRequest;
import eds.request.GetTechnologicalGroupsRequest;
import eds.request.GetTrendRequest;
import eds.request.GetUserSecurityGroupsRequest;
import eds.request.HandleDiagramClickRequest;
import eds.request.LoginRequest;
import eds.request.NavigateDiagramRequest;
import eds.request.OpenDiagramRequest;
import eds.request.PingRequest;
import eds.request.RequestEventsRequest;
import eds.request.RequestTabularRequest;
import eds.request.RequestTrendRequest;
import eds.request.ResizeDiagramRequest;
import eds.request.SetDiagramViewportRequest;

import pl.com.tt.eds.wsclient.model.DiagramArea;
import pl.com.tt.eds.wsclient.model.DiagramResolution;

import transport.HostnameVerifierMode;

import java.io.File;

public final class WebServiceClient implements DiagramApi {

    /**
     * Static: each constructor overwrites it with its baseHost, so it holds the host of the last
     * client built.
     */
    public static String host;

    public final ServiceInvoker invoker;

    public final String baseUrl;

    public final String serviceName;

    /**
     * Kept per instance but only takes effect through RequestFactory's static default; setTimeout
     * stores its argument multiplied by 1000.
     */
    public int timeout = 30000;

    /**
     * Static and replaced on every construction, possibly with null.
     */
    public static File certFiles[] = null;

    /**
     * Static default; nothing in this class assigns it.
     */
    public static HostnameVerifierMode hostnameVerifier = HostnameVerifierMode.VerifyHostname;

    /**
     *
     * @param baseHost Base host
     * @param name Service name
     * @param extension Extension
     * @param port Port, "0" to leave it out of the URL
     * @param files Certificate files
     */
    public WebServiceClient(String baseHost, String name, String extension, String port, File[] files) {
        host = baseHost;
        this.serviceName = name;
        // Example: baseHost "h", extension "/x" and port "8080" give "h/x:8080", and the trailing
        // slash step then makes "h/x:8080/". Port "0" gives "h/x", then "h/x/".
        String sb = baseHost + extension + ":" + port;
        if(port.equals("0")) {
            sb = baseHost + extension;
        }

        int length = sb.length();
        char lastChar = sb.charAt(length - 1);
        // A slash is appended only when missing, so a value already ending in '/' is left as is;
        // an empty combined string makes charAt throw StringIndexOutOfBoundsException.
        if(lastChar != '/') {
            sb += "/";
        }

        this.baseUrl = sb;
        // The service name, not the URL, goes to the invoker as its RequestFactory endpoint.
        this.invoker = new ServiceInvoker(name);
        // Resets the shared default to this client's 30000 even if another client had set a
        // different value.
        RequestFactory.setDefaultTimeout(this.timeout);
        certFiles = files;
    }

    /**
     * Like every mapped method here, the raw invoke result goes to a mapper looked up on each call
     * from Mappers.getInstance(), here the event-type mapper.
     */
    @Override
    public Sample getRequestStatus(String variant, long id) throws ConnectionException, LicenseException, WebServiceException {
        GetRequestStatusRequest req = new GetRequestStatusRequest(this.serviceName, this.baseUrl, variant, id);
        Object resp = invoker.invoke(req);
        return Mappers.getInstance().getEventTypeMapper().map(resp);
    }

    /**
     * The response's string form is parsed as a long, so "42" gives 42. A null response throws
     * NullPointerException and non-numeric text throws NumberFormatException; neither is among the
     * declared exceptions.
     */
    @Override
    public long requestEvents(String variant, FilterParams params, Long count) throws ConnectionException, LicenseException, WebServiceException {
        RequestEventsRequest req = new RequestEventsRequest(this.serviceName, this.baseUrl, variant, params, count);
        Object resp = invoker.invoke(req);
        return Long.parseLong(resp.toString());
    }

    /**
     * Void calls such as this discard the response, so failure shows only as an exception thrown
     * by invoke.
     */
    @Override
    public void closeDiagram(String variant, String kiosk, DiagramData diagramData) throws ConnectionException, LicenseException, WebServiceException {
        CloseDiagramRequest req = new CloseDiagramRequest(this.serviceName, this.baseUrl, variant, kiosk, diagramData);
        invoker.invoke(req);
    }

    @Override
    public void resizeDiagram(String variant, String kiosk, DiagramData diagramData, DiagramResolution resolution) throws ConnectionException, LicenseException, WebServiceException {
        ResizeDiagramRequest req = new ResizeDiagramRequest(this.serviceName, this.baseUrl, variant, kiosk, diagramData, resolution);
        invoker.invoke(req);
    }

    /**
     * Shares the descriptor-list mapper with getTechnologicalGroups, so both return the same
     * Pending shape.
     */
    @Override
    public Pending getUserSecurityGroups(String variant) throws ConnectionException, LicenseException, WebServiceException {
        GetUserSecurityGroupsRequest req = new GetUserSecurityGroupsRequest(this.serviceName, this.baseUrl, variant);
        Object resp = invoker.invoke(req);
        return Mappers.getInstance().getDescriptorListMapper().map(resp);
    }

    @Override
    public Pending getTechnologicalGroups(String variant) throws ConnectionException, LicenseException, WebServiceException {
        GetTechnologicalGroupsRequest req = new GetTechnologicalGroupsRequest(this.serviceName, this.baseUrl, variant);
        Object resp = invoker.invoke(req);
        return Mappers.getInstance().getDescriptorListMapper().map(resp);
    }

    @Override
    public void navigateDiagram(String variant, String name, ItemUpdate itemUpdate) throws ConnectionException, LicenseException, WebServiceException {
        NavigateDiagramRequest req = new NavigateDiagramRequest(this.serviceName, this.baseUrl, variant, name, itemUpdate);
        invoker.invoke(req);
    }

    /**
     * The mapper result is cast to Label, so a response mapped to any other type throws
     * ClassCastException.
     */
    @Override
    public Label openDiagram(String variant, String name, String title, Duration duration, String first, String second, String third) throws ConnectionException, LicenseException, WebServiceException {
        OpenDiagramRequest req = new OpenDiagramRequest(this.serviceName, this.baseUrl, variant, name, title, duration, first, second, third);
        Object response = invoker.invoke(req);
        return (Label) Mappers.getInstance().getResponseMapper().map(response);
    }

    @Override
    public long requestTabular(String variant, SeriesQuery query) throws ConnectionException, LicenseException, WebServiceException {
        RequestTabularRequest request = new RequestTabularRequest(this.serviceName, this.baseUrl, variant, query);
        Object resp = invoker.invoke(request);
        // Same parsing rule as requestEvents: non-numeric response text throws
        // NumberFormatException.
        return Long.parseLong(resp.toString());
    }

    @Override
    public Holder getServerTime(String variant) throws ConnectionException, LicenseException, WebServiceException {
        GetServerTimeRequest req = new GetServerTimeRequest(this.serviceName, this.baseUrl, variant);
        Object resp = invoker.invoke(req);
        return Mappers.getInstance().getTimeRangeMapper().map(resp);
    }

    /**
     * Paged listing: filter, dir, count and cursor go straight into the request, and the result
     * comes from the id-list mapper.
     */
    @Override
    public Response getObjectsMetadata(String variant, FileFilter filter, String dir, Long count, Long cursor) throws ConnectionException, LicenseException, WebServiceException {
        GetObjectsMetadataRequest req = new GetObjectsMetadataRequest(this.serviceName, this.baseUrl, variant, filter, dir, count, cursor);
        Object resp = invoker.invoke(req);
        return Mappers.getInstance().getIdListMapper().map(resp);
    }

    @Override
    public long requestTrend(String variant, ChartRequest chartRequest) throws ConnectionException, LicenseException, WebServiceException {
        RequestTrendRequest request = new RequestTrendRequest(this.serviceName, this.baseUrl, variant, chartRequest);
        Object resp = this.invoker.invoke(request);
        // Same parsing rule as requestEvents: non-numeric response text throws
        // NumberFormatException.
        return Long.parseLong(resp.toString());
    }

    /**
     * Sends a PingRequest and ignores its result; returning normally means the call succeeded.
     */
    @Override
    public void checkToken(String variant) throws ConnectionException, LicenseException, WebServiceException {
        PingRequest req = new PingRequest(this.serviceName, this.baseUrl, variant);
        invoker.invoke(req);
    }

    @Override
    public void handleDiagramClick(String variant, String file, DiagramData diagramData, String url) throws ConnectionException, LicenseException, WebServiceException {
        HandleDiagramClickRequest req = new HandleDiagramClickRequest(this.serviceName, this.baseUrl, variant, file, diagramData, url);
        invoker.invoke(req);
    }

    /**
     * Zero is ignored and keeps the current value. Any other value is multiplied by 1000 and
     * pushed to the shared default, so 45 gives 45000 for every connection created afterwards.
     */
    @Override
    public void setTimeout(int time) {
        if(time != 0) {
            this.timeout = time * 1000;
            RequestFactory.setDefaultTimeout(this.timeout);
        }
    }

    @Override
    public Payload getTabular(String variant, long id) throws ConnectionException, LicenseException, WebServiceException {
        GetTabularRequest request = new GetTabularRequest(this.serviceName, this.baseUrl, variant, id);
        Object resp = invoker.invoke(request);
        return Mappers.getInstance().getEventBundleMapper().map(resp);
    }

    @Override
    public Batch getObjectsSources(String variant, SampleFilter filter, String dir, Long count, Long offset) throws ConnectionException, LicenseException, WebServiceException {
        GetObjectsSourcesRequest req = new GetObjectsSourcesRequest(this.serviceName, this.baseUrl, variant, filter, dir, count, offset);
        Object resp = invoker.invoke(req);
        return Mappers.getInstance().getGroupMapper().map(resp);
    }

    /**
     * Takes offset before count, unlike getObjectsSources and getObjectsMetadata, which take count
     * first. After the call, this client's timeout is written back into the shared default,
     * overwriting any value another client set meanwhile.
     */
    @Override
    public Profile getPoints(String variant, ItemRequest filter, String dir, Long offset, Long count) throws ConnectionException, LicenseException, WebServiceException {
        GetPointsRequest req = new GetPointsRequest(this.serviceName, this.baseUrl, variant, filter, dir, offset, count);
        Object resp = invoker.invoke(req);
        RequestFactory.setDefaultTimeout(this.timeout);
        return Mappers.getInstance().getRangeMapper().map(resp);
    }

    @Override
    public Slots getTrend(String variant, long id) throws ConnectionException, LicenseException, WebServiceException {
        GetTrendRequest request = new GetTrendRequest(this.serviceName, this.baseUrl, variant, id);
        Object resp = invoker.invoke(request);
        return Mappers.getInstance().getEntryListMapper().map(resp);
    }

    @Override
    public void setDiagramViewport(String variant, String name, DiagramData diagramData, DiagramArea area) throws ConnectionException, LicenseException, WebServiceException {
        SetDiagramViewportRequest request = new SetDiagramViewportRequest(this.serviceName, this.baseUrl, variant, name, diagramData, area);
        this.invoker.invoke(request);
    }

    /**
     * Cast to ModelList, with the same ClassCastException case as openDiagram.
     */
    @Override
    public ModelList getEvents(String variant, long id) throws ConnectionException, LicenseException, WebServiceException {
        GetEventsRequest request = new GetEventsRequest(this.serviceName, this.baseUrl, variant, id);
        Object resp = this.invoker.invoke(request);
        return (ModelList) Mappers.getInstance().getEventListMapper().map(resp);
    }

    public ElementList getLayers(String variant) throws ConnectionException, LicenseException, WebServiceException {
        GetLicenseRequest request = new GetLicenseRequest(this.serviceName, this.baseUrl, variant);
        Object resp = this.invoker.invoke(request);
        return (ElementList) Mappers.getInstance().getNameValueListMapper().map(resp);
    }

    /**
     * The shared timeout is set before invoking, so this call uses this client's value. The
     * response's string form is returned, and a null response throws NullPointerException.
     */
    public String login(String variant, String name, ClientType clientType) throws ConnectionException, LicenseException, WebServiceException {
        LoginRequest request = new LoginRequest(this.serviceName, this.baseUrl, variant, name, clientType);
        RequestFactory.setDefaultTimeout(this.timeout);
        Object resp = this.invoker.invoke(request);
        return resp.toString();
    }

}
