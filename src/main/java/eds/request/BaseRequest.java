/*
 * Shared base for the request types in this package: each instance builds its own RequestFactory
 * for the endpoint, which subclasses use to create calls and serialize nested values, and reports
 * its version string as the Invocation service.
 */
package eds.request;

import net.garrobex.Invocation;
import net.garrobex.RequestFactory;

abstract public class BaseRequest implements Invocation
{
    public RequestFactory client;
    public String version;

    public BaseRequest(String endpoint, String version)
    {
        client = new RequestFactory(endpoint);
        this.version = version;
    }

    @Override
    public String getService()
    {
        return version;
    }
}
