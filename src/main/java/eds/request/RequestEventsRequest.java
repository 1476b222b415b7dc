/*
 * Builds a requestEvents call: the auth string is always sent, the filter parameters are
 * serialized through the shared client as a nested group named filter when present, and maxCount
 * is added only when non-null.
 */
package eds.request;

import app.api.FilterParams;
import property.PropertyGroup;

public class RequestEventsRequest extends BaseRequest
{
    public final String authToken;
    public final FilterParams filter;
    public final Long maxCount;

    public RequestEventsRequest(String endpoint, String version, String authToken, FilterParams filter, Long maxCount)
    {
        super(endpoint, version);
        this.authToken = authToken;
        this.filter = filter;
        this.maxCount = maxCount;
    }

    @Override
    public PropertyGroup getRequest()
    {
        // The call name is a literal that duplicates getOperation().
        PropertyGroup request = client.createCall("requestEvents");
        request.put2("authString", authToken);
        if (filter != null)
        {
            request.put2("filter", filter.toPropertyGroup(client, "filter"));
        }
        if (maxCount != null)
        {
            // maxCount is a boxed Long, so null leaves out the limit key while 0 is still sent.
            request.put2("maxCount", maxCount);
        }
        return request;
    }

    @Override
    public String getOperation()
    {
        return "requestEvents";
    }
}
