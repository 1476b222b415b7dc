/*
 * Builds a handleDiagramClick call that names the diagram by url and role and the clicked area by
 * its id, along with the auth string.
 */
package eds.request;

import app.placeholder.DiagramData;
import property.PropertyGroup;

public class HandleDiagramClickRequest extends BaseRequest
{
    public String authToken;
    public String url;
    public final DiagramData role;
    public String areaId;

    public HandleDiagramClickRequest(String endpoint, String version, String authToken, String url, DiagramData role, String areaId)
    {
        super(endpoint, version);
        this.authToken = authToken;
        this.url = url;
        this.role = role;
        this.areaId = areaId;
    }

    @Override
    public PropertyGroup getRequest()
    {
        PropertyGroup request = client.createCall(getOperation());
        request.put2("authString", authToken);
        request.put2("url", url);
        // role is final and must be non-null, since its toString() text is what is sent; url and
        // areaId are passed on as given.
        request.put2("role", role.toString());
        request.put2("areaId", areaId);
        return request;
    }

    @Override
    public String getOperation()
    {
        return "handleDiagramClick";
    }
}
