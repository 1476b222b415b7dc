/*
 * Builds a closeDiagram call carrying the auth string, the diagram url and its role; getRequest
 * asks the inherited client for a call named by getOperation and fills in those three parameters.
 */
package eds.request;

import app.placeholder.DiagramData;
import property.PropertyGroup;

public class CloseDiagramRequest extends BaseRequest
{
    public String authToken;
    public String url;
    public DiagramData role;

    public CloseDiagramRequest(String endpoint, String version, String authToken, String url, DiagramData role)
    {
        super(endpoint, version);
        this.authToken = authToken;
        this.url = url;
        this.role = role;
    }

    @Override
    public PropertyGroup getRequest()
    {
        PropertyGroup request = client.createCall(getOperation());
        request.put2("authString", this.authToken);
        request.put2("url", this.url);
        // role must be non-null, because its toString() text is the value sent under the role key.
        request.put2("role", this.role.toString());
        return request;
    }

    @Override
    public String getOperation()
    {
        return "closeDiagram";
    }
}
