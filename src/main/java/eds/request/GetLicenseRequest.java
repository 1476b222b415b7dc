/*
 * Builds a getLicense call whose only parameter is the auth string.
 */
package eds.request;

import property.PropertyGroup;

public class GetLicenseRequest extends BaseRequest
{
    public final String authToken;

    public GetLicenseRequest(String endpoint, String version, String authToken)
    {
        super(endpoint, version);
        this.authToken = authToken;
    }

    @Override
    public PropertyGroup getRequest()
    {
        // This literal duplicates getOperation(); keep both names in step when renaming.
        PropertyGroup request = client.createCall("getLicense");
        request.put2("authString", authToken);
        return request;
    }

    @Override
    public String getOperation()
    {
        return "getLicense";
    }
}
