/*
 * Builds a getObjectsMetadata call for a filtered, ordered, paged listing: the auth string is
 * always sent, while filter, order, start index and maximum count are added only when supplied, so
 * an unset value leaves its key out of the call.
 */
package eds.request;

import app.api.FileFilter;
import app.webapi.StringUtils;
import property.PropertyGroup;

public class GetObjectsMetadataRequest extends BaseRequest
{
    public String authToken;
    public FileFilter filter;
    public String order;
    public Long startIdx;
    public Long maxCount;

    public GetObjectsMetadataRequest(String endpoint, String version, String authToken, FileFilter filter, String order, Long startIdx, Long maxCount)
    {
        super(endpoint, version);
        this.authToken = authToken;
        this.filter = filter;
        this.order = order;
        this.startIdx = startIdx;
        this.maxCount = maxCount;
    }

    @Override
    public PropertyGroup getRequest()
    {
        PropertyGroup request = client.createCall("getObjectsMetadata");
        request.put2("authString", authToken);
        if(this.filter != null)
        {
            // The filter serializes itself through the same client under the name filter, giving a
            // nested group.
            request.put2("filter", this.filter.toPropertyGroup(client, "filter"));
        }
        // Unlike the plain null checks below, this also leaves out an empty order string.
        if(!StringUtils.isNullOrEmpty(this.order))
        {
            request.put2("order", this.order);
        }
        // startIdx and maxCount are boxed Longs so that null can mean not set; a value of 0 is
        // still sent.
        if(this.startIdx != null)
        {
            request.put2("startIdx", this.startIdx);
        }
        if(this.maxCount != null)
        {
            request.put2("maxCount", this.maxCount);
        }
        return request;
    }

    @Override
    public String getOperation()
    {
        return "getObjectsMetadata";
    }

}
