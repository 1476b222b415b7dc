/*
 * Builds a navigateDiagram call for the diagram at url, sending the navigation value in its string
 * form along with the auth string.
 */
package eds.request;

import app.placeholder.ItemUpdate;
import property.PropertyGroup;

public class NavigateDiagramRequest extends BaseRequest
{
    public String authToken;
    public String url;
    public ItemUpdate navigation;

    public NavigateDiagramRequest(String endpoint, String version, String authToken, String url, ItemUpdate navigation)
    {
        super(endpoint, version);
        this.authToken = authToken;
        this.url = url;
        this.navigation = navigation;
    }

    @Override
    public PropertyGroup getRequest()
    {
        PropertyGroup request = client.createCall(getOperation());
        request.put2("authString", authToken);
        request.put2("url", url);
        // navigation must be non-null, because toString() is called on it and only that text is
        // sent.
        request.put2("navigation", navigation.toString());
        return request;
    }

    @Override
    public String getOperation()
    {
        return "navigateDiagram";
    }
}
