/*
 * Builds a getServerTime call that carries just the auth string, taking the call name from
 * getOperation so the name is kept in one place.
 */
package eds.request;

import property.PropertyGroup;

public class GetServerTimeRequest extends BaseRequest
{
    public final String authToken;

    public GetServerTimeRequest(String endpoint, String version, String authToken)
    {
        super(endpoint, version);
        this.authToken = authToken;
    }

    @Override
    public PropertyGroup getRequest()
    {
        final PropertyGroup call = client.createCall(getOperation());
        call.put2("authString", authToken);
        return call;
    }

    @Override
    public String getOperation()
    {
        return "getServerTime";
    }
}
