/*
 * Builds a getUserSecurityGroups call carrying only the auth string; authToken is public and
 * non-final, so it can be replaced before getRequest to send a different token.
 */
package eds.request;

import property.PropertyGroup;

public class GetUserSecurityGroupsRequest extends BaseRequest
{
    public String authToken;

    public GetUserSecurityGroupsRequest(String endpoint, String version, String authToken)
    {
        super(endpoint, version);
        this.authToken = authToken;
    }

    @Override
    public PropertyGroup getRequest()
    {
        PropertyGroup request = client.createCall(getOperation());
        request.put2("authString", authToken);
        return request;
    }

    @Override
    public String getOperation()
    {
        return "getUserSecurityGroups";
    }
}
