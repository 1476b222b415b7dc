/*
 * Builds a getTechnologicalGroups call whose only parameter is the auth string, with the call name
 * taken from getOperation.
 */
package eds.request;

import property.PropertyGroup;

public class GetTechnologicalGroupsRequest extends BaseRequest
{
    public final String authToken;

    public GetTechnologicalGroupsRequest(String endpoint, String version, String authToken)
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
        return "getTechnologicalGroups";
    }
}
