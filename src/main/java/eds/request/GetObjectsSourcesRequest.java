/*
 * Builds a getObjectsSources call with the auth string plus an optional order, start index and
 * maximum count, each added only when non-null.
 */
package eds.request;

import app.api.SampleFilter;
import property.PropertyGroup;

public class GetObjectsSourcesRequest extends BaseRequest
{
    public final String authToken;
    public final String order;
    public final Long startIdx;
    public final Long maxCount;

    public GetObjectsSourcesRequest(String endpoint, String version, String authToken, SampleFilter filter, String order, Long startIdx, Long maxCount)
    {
        super(endpoint, version);
        this.authToken = authToken;
        this.order = order;
        this.startIdx = startIdx;
        this.maxCount = maxCount;
    }

    @Override
    public PropertyGroup getRequest()
    {
        PropertyGroup request = client.createCall("getObjectsSources");
        request.put2("authString", authToken);
        // Only null is checked, so an empty order string is still sent.
        if(order != null)
            request.put2("order", order);
        // A start index of 0 passes this check and is sent; only a null Long leaves the key out.
        if(startIdx != null)
            request.put2("startIdx", startIdx);
        if(maxCount != null)
            request.put2("maxCount", maxCount);
        return request;
    }

    @Override
    public String getOperation()
    {
        return "getObjectsSources";
    }
}
