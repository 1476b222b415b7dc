/*
 * Fault parsing keeps faultcode and faultstring and skips every other child, where ksoap2's
 * SoapFault also keeps faultactor and the detail element.
 */
package f2;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

import message.XmlContent;

/**
 * Stand-in for the SOAP library's fault (ksoap2-style SoapFault, an IOException), under the name
 * the code uses. ServiceInvoker reads b as the fault code and i as the fault string
 * (LicenseStatus.parseStatus(serverName, licenseMsg)).
 */
public class d_2 extends IOException {

    /** faultcode, e.g. "soap:Server" */
    public String b;
    /** faultstring */
    public String i;

    public d_2(String faultcode, String faultstring) {
        this.b = faultcode;
        this.i = faultstring;
    }

    @Override
    public String getMessage() {
        return i;
    }

    /** Reads a SOAP 1.1 Fault element; the parser stands on its start tag and ends on its end tag. */
    public static d_2 parse(XmlPullParser parser) throws XmlPullParserException, IOException {
        String code = null;
        String string = null;
        while (XmlContent.nextStart(parser) == XmlPullParser.START_TAG) {
            String name = parser.getName();
            if ("faultcode".equals(name)) {
                code = parser.nextText();
            } else if ("faultstring".equals(name)) {
                string = parser.nextText();
            } else {
                XmlContent.skip(parser);
            }
        }
        return new d_2(code, string);
    }
}
