/*
 * Lists the three request states; EventTypeMapper matches them by name and counts unmatched text
 * as pending.
 */
package app.placeholder;

/**
 * State of an asynchronous server request (getRequestStatus). Polling ends on REQUEST_SUCCESS and
 * aborts on REQUEST_FAILURE; anything else is still pending.
 */
public enum RequestStatus {
    REQUEST_PENDING,
    REQUEST_SUCCESS,
    REQUEST_FAILURE
}
