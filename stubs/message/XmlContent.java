/*
 * The Header is always written empty and an incoming one is skipped, where ksoap2's SoapEnvelope
 * writes its headerOut elements and keeps the received header in headerIn; a Fault is also always
 * read as SOAP 1.1, while ksoap2 reads a SOAP 1.2 envelope's fault as SoapFault12.
 */
package message;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

import java.io.IOException;

/**
 * Stand-in for the SOAP library's envelope (ksoap2-style SoapEnvelope; no registry serves the
 * library). Writes a SOAP 1.1 Envelope with an empty Header and a Body, and reads one back: the
 * Body's first element becomes bodyIn, or an f2.d_2 fault when it is a Fault. What goes inside
 * the Body is left to the subclass (property.ServiceCall).
 */
public abstract class XmlContent {

    public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
    public static final String ENC = "http://schemas.xmlsoap.org/soap/encoding/";
    public static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";
    public static final String XSD = "http://www.w3.org/2001/XMLSchema";

    /** 110 is SOAP 1.1, the only version written here. */
    public final int version;
    public Object bodyIn;
    public Object bodyOut;

    public XmlContent(int version) {
        this.version = version;
    }

    public void write(XmlSerializer writer) throws IOException {
        writer.setPrefix("i", XSI);
        writer.setPrefix("d", XSD);
        writer.setPrefix("c", ENC);
        writer.setPrefix("v", ENV);
        writer.startTag(ENV, "Envelope");
        writer.startTag(ENV, "Header");
        writer.endTag(ENV, "Header");
        writer.startTag(ENV, "Body");
        writeBody(writer);
        writer.endTag(ENV, "Body");
        writer.endTag(ENV, "Envelope");
    }

    public void parse(XmlPullParser parser) throws XmlPullParserException, IOException {
        nextStart(parser);
        parser.require(XmlPullParser.START_TAG, ENV, "Envelope");
        nextStart(parser);
        if ("Header".equals(parser.getName())) {
            skip(parser);
            nextStart(parser);
        }
        parser.require(XmlPullParser.START_TAG, ENV, "Body");
        if (nextStart(parser) != XmlPullParser.START_TAG) {
            bodyIn = null;
        } else if (ENV.equals(parser.getNamespace()) && "Fault".equals(parser.getName())) {
            bodyIn = f2.d_2.parse(parser);
        } else {
            bodyIn = parseBody(parser);
        }
    }

    protected abstract void writeBody(XmlSerializer writer) throws IOException;

    protected abstract Object parseBody(XmlPullParser parser) throws XmlPullParserException, IOException;

    /** Moves to the next start tag, or to the end tag closing the current element. */
    public static int nextStart(XmlPullParser parser) throws XmlPullParserException, IOException {
        int event;
        do {
            event = parser.next();
            if (event == XmlPullParser.END_DOCUMENT) {
                throw new XmlPullParserException("unexpected end of document", parser, null);
            }
        } while (event != XmlPullParser.START_TAG && event != XmlPullParser.END_TAG);
        return event;
    }

    /** From a start tag, skips the element with everything inside it. */
    public static void skip(XmlPullParser parser) throws XmlPullParserException, IOException {
        int depth = 1;
        while (depth > 0) {
            int event = parser.next();
            if (event == XmlPullParser.START_TAG) {
                depth++;
            } else if (event == XmlPullParser.END_TAG) {
                depth--;
            } else if (event == XmlPullParser.END_DOCUMENT) {
                throw new XmlPullParserException("unexpected end of document", parser, null);
            }
        }
    }
}
