/*
 * Runs an Invocation. execute wraps the request group in a fresh envelope, sends it over a new
 * connection opened for the service string with the operation name, and returns the envelope's
 * response. invoke logs each failure and rethrows it as one of three app exceptions.
 */
package net.garrobex;

import app.error.ConnectionException;
import app.error.LicenseException;
import app.error.LicenseException.LicenseStatus;
import app.error.WebServiceException;

import net.XmlRequest;

import property.PropertyGroup;
import property.ServiceCall;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xmlpull.v1.XmlPullParserException;

public class ServiceInvoker {

    public final RequestFactory requestFactory;

    public final Logger logger = LoggerFactory.getLogger(ServiceInvoker.class);

    public ServiceInvoker(String endpoint) {
        // The endpoint handed to RequestFactory tags every property and call group it builds.
        this.requestFactory = new RequestFactory(endpoint);
    }

    public Object invoke(Invocation invocation) throws ConnectionException, LicenseException, WebServiceException {
        try {
            return this.execute(invocation.getRequest(), invocation.getService(), invocation.getOperation());
        } catch (f2.d_2 fault) {
            logger.error("invoke(); " + fault.getMessage(), fault);
            // Any status other than ACTIVE, null included since equals is called on ACTIVE, gives
            // a LicenseException, and ACTIVE gives a WebServiceException. Parser errors also
            // become WebServiceException, and I/O errors become ConnectionException.
            LicenseStatus status = LicenseStatus.parseStatus(fault.b, fault.i);
            if(!LicenseStatus.ACTIVE.equals(status)) {
                throw new LicenseException(fault, status);
            } else {
                throw new WebServiceException(fault);
            }
        } catch (XmlPullParserException e) {
            logger.error(e.getMessage(), e);
            throw new WebServiceException(e);
        } catch (IOException e) {
            logger.error(e.getMessage(), e);
            throw new ConnectionException(e);
        }
    }

    /**
     * Synchronized, so calls through one invoker run one at a time; the response is read only
     * after handleResponse has returned.
     */
    public final synchronized Object execute(PropertyGroup request, String service, String operation) throws IOException, XmlPullParserException {
        ServiceCall envelope = this.requestFactory.createRequest();
        envelope.setOutputSoapObject(request);
        XmlRequest transport = this.requestFactory.createConnection(service);
        transport.handleResponse(operation, envelope);
        return envelope.getResponse();
    }
}
