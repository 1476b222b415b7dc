/*
 * Builds a requestTrend call from the auth string and a ChartRequest, which turns itself into a
 * nested group named request through toRequest on the shared client.
 */
package eds.request;

import app.api.ChartRequest;
import property.PropertyGroup;

public class RequestTrendRequest extends BaseRequest
{
    public String authToken;
    public ChartRequest request;

    public RequestTrendRequest(String endpoint, String version, String authToken, ChartRequest request)
    {
        super(endpoint, version);
        this.authToken = authToken;
        this.request = request;
    }

    @Override
    public PropertyGroup getRequest()
    {
        // The literal name duplicates getOperation(); request must be non-null, since it is
        // serialized without a check.
        PropertyGroup result = client.createCall("requestTrend");
        result.put2("authString", authToken);
        result.put2("request", request.toRequest(client, "request"));
        return result;
    }

    @Override
    public String getOperation()
    {
        return "requestTrend";
    }
}
