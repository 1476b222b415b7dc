/*
 * Checked exception that only wraps another exception as its cause.
 */
package app.error;

public class WebServiceException extends Exception {
    public WebServiceException(Exception exc) {
        super(exc);
    }
}
