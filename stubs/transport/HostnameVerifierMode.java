package transport;

/**
 * Stand-in for the transport library's hostname-check setting; the app only ever sets
 * VerifyHostname: the server's name must match its certificate.
 */
public enum HostnameVerifierMode {
    VerifyHostname
}
