/*
 * Builds a requestTabular call from the auth string and a SeriesQuery, which serializes itself
 * through the shared client as a nested group named request.
 */
package eds.request;

import app.api.SeriesQuery;
import property.PropertyGroup;

public class RequestTabularRequest extends BaseRequest
{
    public String authToken;
    public SeriesQuery request;

    public RequestTabularRequest(String endpoint, String version, String authToken, SeriesQuery request)
    {
        super(endpoint, version);
        this.authToken = authToken;
        this.request = request;
    }

    @Override
    public PropertyGroup getRequest()
    {
        final PropertyGroup call = client.createCall(getOperation());
        call.put2("authString", authToken);
        // request is required: toPropertyGroup is called on it directly, so a null query fails
        // here.
        call.put2("request", request.toPropertyGroup(client, "request"));
        return call;
    }

    @Override
    public String getOperation()
    {
        return "requestTabular";
    }
}
