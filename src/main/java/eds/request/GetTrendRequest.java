/*
 * Builds a getTrend call for an earlier request id, sent with the auth string; the primitive long
 * id is always included.
 */
package eds.request;

import property.PropertyGroup;

public class GetTrendRequest extends BaseRequest
{
    public final String authToken;
    public final long requestId;

    public GetTrendRequest(String endpoint, String version, String authToken, long requestId)
    {
        super(endpoint, version);
        this.authToken = authToken;
        this.requestId = requestId;
    }

    @Override
    public PropertyGroup getRequest()
    {
        // This literal duplicates getOperation(); rename both together.
        PropertyGroup request = client.createCall("getTrend");
        request.put2("authString", authToken);
        request.put2("requestId", requestId);
        return request;
    }

    @Override
    public String getOperation()
    {
        return "getTrend";
    }
}
