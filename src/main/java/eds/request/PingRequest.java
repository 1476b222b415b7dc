/*
 * Builds a ping call that carries only the auth string.
 */
package eds.request;

import property.PropertyGroup;

public class PingRequest extends BaseRequest
{
    public final String authToken;

    public PingRequest(String endpoint, String version, String authToken)
    {
        super(endpoint, version);
        this.authToken = authToken;
    }

    @Override
    public PropertyGroup getRequest()
    {
        // This literal must match getOperation().
        PropertyGroup request = client.createCall("ping");
        request.put2("authString", this.authToken);
        return request;
    }

    @Override
    public String getOperation()
    {
        return "ping";
    }
}
