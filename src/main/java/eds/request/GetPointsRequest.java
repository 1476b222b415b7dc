/*
 * Builds a getPoints call: the auth string is always sent, and the item filter, order, start index
 * and maximum count are each added only when non-null. getRequest and getOperation are final, so
 * subclasses cannot change the call name or the parameters it carries.
 */
package eds.request;

import app.api.ItemRequest;
import property.PropertyGroup;

public class GetPointsRequest extends BaseRequest
{
    public String authToken;
    public ItemRequest filter;
    public String order;
    public Long startIdx;
    public Long maxCount;

    public GetPointsRequest(String endpoint, String version, String authToken, ItemRequest filter, String order, Long startIdx, Long maxCount)
    {
        super(endpoint, version);
        this.authToken = authToken;
        this.filter = filter;
        this.order = order;
        this.startIdx = startIdx;
        this.maxCount = maxCount;
    }

    @Override
    final public PropertyGroup getRequest()
    {
        PropertyGroup request = client.createCall(getOperation());
        request.put2("authString", this.authToken);
        if (this.filter != null)
        {
            // The item filter turns itself into a nested group through the shared client, under
            // the name filter.
            request.put2("filter", this.filter.toPropertyGroup(client, "filter"));
        }
        if (order != null)
        {
            // An empty order string passes this null check and is sent as is.
            request.put2("order", this.order);
        }
        if (this.startIdx != null)
        {
            request.put2("startIdx", this.startIdx);
        }
        if (this.maxCount != null)
        {
            request.put2("maxCount", this.maxCount);
        }
        return request;
    }

    @Override
    final public String getOperation()
    {
        return "getPoints";
    }
}
