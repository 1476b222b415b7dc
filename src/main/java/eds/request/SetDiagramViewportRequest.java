/*
 * Builds a setDiagramViewport call that identifies the diagram by url and role and sends the
 * viewport area, serialized through the shared client as a nested group named viewport, along with
 * the auth string.
 */
package eds.request;

import app.placeholder.DiagramData;
import pl.com.tt.eds.wsclient.model.DiagramArea;
import property.PropertyGroup;

public class SetDiagramViewportRequest extends BaseRequest
{
    public String authToken;
    public final String url;
    public final DiagramData role;
    public final DiagramArea viewport;

    public SetDiagramViewportRequest(String endpoint, String version, String authToken, String url, DiagramData role, DiagramArea viewport)
    {
        super(endpoint, version);
        this.authToken = authToken;
        this.url = url;
        this.role = role;
        this.viewport = viewport;
    }

    @Override
    public PropertyGroup getRequest()
    {
        PropertyGroup request = client.createCall(getOperation());
        request.put2("authString", authToken);
        request.put2("url", url);
        // role and viewport are dereferenced here, so both must be non-null; authToken alone is
        // non-final and can be swapped before the call is built.
        request.put2("role", role.toString());
        request.put2("viewport", viewport.serialize(client, "viewport"));
        return request;
    }

    @Override
    public String getOperation()
    {
        return "setDiagramViewport";
    }
}
