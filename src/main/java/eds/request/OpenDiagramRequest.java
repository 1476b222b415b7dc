/*
 * Builds an openDiagram call: the auth string, source and file are always put in, while refresh
 * rate, previous url, point group and http url are added only when non-null. The refresh rate
 * becomes a nested group serialized through the shared client; the other optional values go in as
 * plain strings.
 */
package eds.request;

import app.api.Duration;
import property.PropertyGroup;

public class OpenDiagramRequest extends BaseRequest
{
    public final String authToken;
    public final String source;
    public final String file;
    public final Duration refreshRate;
    public final String previousUrl;
    /**
     * pointGroup and httpUrl are not final, so they can be set after construction and still reach
     * the next getRequest.
     */
    public String pointGroup;
    public String httpUrl;

    public OpenDiagramRequest(String endpoint, String version, String authToken, String source, String file, Duration refreshRate, String previousUrl, String pointGroup, String httpUrl)
    {
        super(endpoint, version);
        this.authToken = authToken;
        this.source = source;
        this.file = file;
        this.refreshRate = refreshRate;
        this.previousUrl = previousUrl;
        this.pointGroup = pointGroup;
        this.httpUrl = httpUrl;
    }

    @Override
    public PropertyGroup getRequest()
    {
        PropertyGroup request = client.createCall(getOperation());
        request.put2("authString", authToken);
        // source and file are put in without a null check, unlike the optional values below.
        request.put2("source", source);
        request.put2("file", file);
        if (refreshRate != null)
        {
            // Duration builds its own group through the client under the name refreshRate.
            request.put2("refreshRate", refreshRate.toRequest(client, "refreshRate"));
        }
        if (previousUrl != null)
        {
            request.put2("previousUrl", previousUrl);
        }
        if (pointGroup != null)
        {
            request.put2("pointGroup", pointGroup);
        }
        if (httpUrl != null)
        {
            request.put2("httpUrl", httpUrl);
        }
        return request;
    }

    @Override
    public String getOperation()
    {
        return "openDiagram";
    }
}
