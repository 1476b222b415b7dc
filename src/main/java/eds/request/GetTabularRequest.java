/*
 * Builds a getTabular call for an earlier request id, sent with the auth string; the id is a
 * primitive long and is therefore always included.
 */
package eds.request;

import property.PropertyGroup;

public class GetTabularRequest extends BaseRequest
{
    /**
     * These fields are public and non-final, so changes made after construction show up in the
     * next getRequest.
     */
    public String authToken;
    public long requestId;

    public GetTabularRequest(String endpoint, String version, String authToken, long requestId)
    {
        super(endpoint, version);
        this.authToken = authToken;
        this.requestId = requestId;
    }

    @Override
    public PropertyGroup getRequest()
    {
        PropertyGroup request = client.createCall(getOperation());
        request.put2("authString", authToken);
        request.put2("requestId", requestId);
        return request;
    }

    @Override
    public String getOperation()
    {
        return "getTabular";
    }
}
