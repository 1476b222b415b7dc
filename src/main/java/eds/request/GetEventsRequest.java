/*
 * Builds a getEvents call for an earlier request id, sent with the auth string; the id is a
 * primitive long, so it is always included.
 */
package eds.request;

import property.PropertyGroup;

public class GetEventsRequest extends BaseRequest
{
    public final String authToken;
    public final long requestId;

    public GetEventsRequest(String endpoint, String version, String authToken, long requestId)
    {
        super(endpoint, version);
        this.authToken = authToken;
        this.requestId = requestId;
    }

    @Override
    public PropertyGroup getRequest()
    {
        // The call name is written out here rather than taken from getOperation(), so the two
        // strings must be changed together.
        PropertyGroup request = client.createCall("getEvents");
        request.put2("authString", authToken);
        request.put2("requestId", requestId);
        return request;
    }

    @Override
    public String getOperation()
    {
        return "getEvents";
    }
}
