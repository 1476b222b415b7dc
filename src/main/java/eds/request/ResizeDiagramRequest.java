/*
 * Builds a resizeDiagram call that identifies the diagram by url and role and sends the new
 * resolution, serialized through the shared client as a nested group named newResolution, along
 * with the auth string.
 */
package eds.request;

import app.placeholder.DiagramData;
import property.PropertyGroup;

public class ResizeDiagramRequest extends BaseRequest
{
    public final String authToken;
    public final String url;
    public final DiagramData role;
    public final pl.com.tt.eds.wsclient.model.DiagramResolution newResolution;

    public ResizeDiagramRequest(String endpoint, String version, String authToken, String url, DiagramData role, pl.com.tt.eds.wsclient.model.DiagramResolution newResolution)
    {
        super(endpoint, version);
        this.authToken = authToken;
        this.url = url;
        this.role = role;
        this.newResolution = newResolution;
    }

    @Override
    public PropertyGroup getRequest()
    {
        PropertyGroup request = client.createCall(getOperation());
        request.put2("authString", authToken);
        request.put2("url", url);
        // role and newResolution must both be non-null, because each is dereferenced while the
        // call is built.
        request.put2("role", role.toString());
        request.put2("newResolution", newResolution.serialize(client, "newResolution"));
        return request;
    }

    @Override
    public String getOperation()
    {
        return "resizeDiagram";
    }
}
