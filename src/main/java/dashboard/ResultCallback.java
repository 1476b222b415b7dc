package dashboard;

import app.error.LicenseException;
import app.model.ServerDto;

/**
 * Callback interface for receiving results.
 */
public interface ResultCallback {
    /**
     * Called when a result is received.
     * 
     * @param result0 the server
     * @param result1 the first text value
     * @param result2 the second text value
     * @param result3 the third text value
     */
    void onResultReceived(ServerDto result0, String result1, String result2, String result3);
    
    /**
     * Called when a filter is updated.
     * 
     * @param listener the filter listener
     */
    void onFilterUpdated(FilterListener listener);
    
    /**
     * Called with a license error.
     * 
     * @param exception the error
     */
    void onSummaryReceived(LicenseException exception);
}
