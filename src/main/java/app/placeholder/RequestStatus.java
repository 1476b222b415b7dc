package app.placeholder;

/**
 * The state of an asynchronous server request as getRequestStatus names it; any other state
 * (parsed as null) means the request is still running.
 */
public enum RequestStatus {
    REQUEST_SUCCESS,
    REQUEST_FAILURE
}
