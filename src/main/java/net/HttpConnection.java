/*
 * Abstracts an HTTP connection: set the method and headers, connect, write a request body or read
 * the response or error stream, and then close it.
 */
package net;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ProtocolException;
import java.util.List;

public interface HttpConnection {

    void setRequestMethod(String method) throws ProtocolException;

    void setHeader(String name, String value);

    List getHeaders();

    void connect() throws IOException;

    void close();

    InputStream getInputStream() throws IOException;

    OutputStream getOutputStream() throws IOException;

    InputStream getErrorStream();

}
