/*
 * Builds a getRequestStatus call that asks about an earlier request by its numeric id, sent
 * together with the auth string.
 */
package eds.request;

import property.PropertyGroup;

public class GetRequestStatusRequest extends BaseRequest
{
    public final String authToken;
    public final long requestId;

    public GetRequestStatusRequest(String endpoint, String version, String authToken, long requestId)
    {
        super(endpoint, version);
        this.authToken = authToken;
        this.requestId = requestId;
    }

    @Override
    public PropertyGroup getRequest()
    {
        // The call name is written out here instead of coming from getOperation(), so both strings
        // must match.
        PropertyGroup request = client.createCall("getRequestStatus");
        request.put2("authString", authToken);
        request.put2("requestId", requestId);
        return request;
    }

    @Override
    public String getOperation()
    {
        return "getRequestStatus";
    }
}
