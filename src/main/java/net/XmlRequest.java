/*
 * Base class for XML requests to an endpoint. serialize turns content into request bytes, parse
 * fills content from a response stream, and each subclass implements handleResponse.
 */
package net;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.Proxy;

import android.util.Xml;

import message.XmlContent;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public abstract class XmlRequest {

    public String endpoint;
    public int timeout = 20000;
    public String prefix = "";
    public Proxy proxy;
    public boolean enabled;

    public XmlRequest(String endpoint, int timeout) {
        this.endpoint = endpoint;
        this.timeout = timeout;
    }

    /**
     * The output is the prefix bytes, then the XML written by the content, then CR LF. The prefix
     * is encoded with the platform default charset.
     */
    public byte[] serialize(XmlContent c) throws IOException {
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        bo.write(prefix.getBytes());
        XmlSerializer xw = Xml.newSerializer();
        xw.setOutput(bo, null);
        c.write(xw);
        xw.flush();
        bo.write('\r');
        bo.write('\n');
        bo.flush();
        return bo.toByteArray();
    }

    public abstract void handleResponse(String url, XmlContent c) throws IOException, XmlPullParserException;

    public void parse(XmlContent c, InputStream is) throws XmlPullParserException, IOException {
        XmlPullParser xp = Xml.newPullParser();
        // Namespace processing is on, so the content's parser sees local names and namespace URIs
        // separately.
        xp.setFeature("http://xmlpull.org/v1/doc/features.html#process-namespaces", true);
        xp.setInput(is, null);
        c.parse(xp);
    }

}
