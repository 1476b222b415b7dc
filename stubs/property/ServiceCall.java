/*
 * addCodec keeps three maps in step: reading finds a codec by "namespace:name" taken from
 * xsi:type, and writing finds one by the value's exact class. Writing also takes the xsi:type name
 * from typeNames unless implicitTypes is set. The constructor registers XmlValueCodec's entries
 * before anything is read or written.
 */
package property;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import message.XmlContent;

/**
 * Stand-in for the SOAP library's serialization envelope (ksoap2-style
 * SoapSerializationEnvelope, reached by the code as property.k_2 and, from the codecs, as
 * ServiceCall). It writes the request PropertyGroup as the Body and reads the answer into the
 * tree's own containers: an element with child elements becomes a PropertyGroup, one holding only
 * text a CategorizedProperty (the primitive), an empty one an empty PropertyGroup, one with
 * xsi:nil a null value. getResponse gives null, the only child, or a List of the children.
 */
public class ServiceCall extends XmlContent {

    /** The namespace the codecs register their type names under (XML Schema). */
    public String namespace = XSD;
    /** No xsi:type on the values written. */
    public boolean implicitTypes;
    /** The body element declares its namespace as the default one (.NET style). */
    public boolean dotNet;

    private final Map<String, ValueCodec> codecsByType = new HashMap<>();
    private final Map<Class, ValueCodec> codecsByClass = new HashMap<>();
    private final Map<Class, String> typeNames = new HashMap<>();

    public ServiceCall(int version) {
        super(version);
        new XmlValueCodec().register(this);
    }

    public void addCodec(String namespace, String name, Class type, ValueCodec codec) {
        codecsByType.put(namespace + ":" + name, codec);
        codecsByClass.put(type, codec);
        typeNames.put(type, name);
    }

    public void setOutputSoapObject(PropertyGroup request) {
        bodyOut = request;
    }

    public Object getResponse() throws f2.d_2 {
        if (bodyIn instanceof f2.d_2) {
            throw (f2.d_2) bodyIn;
        }
        if (!(bodyIn instanceof PropertyGroup)) {
            return null;
        }
        PropertyGroup body = (PropertyGroup) bodyIn;
        if (body.size() == 0) {
            return null;
        }
        if (body.size() == 1) {
            return body.getValue(0);
        }
        Vector<Object> values = new Vector<>();
        for (int i = 0; i < body.size(); i++) {
            values.add(body.getValue(i));
        }
        return values;
    }

    @Override
    protected void writeBody(XmlSerializer writer) throws IOException {
        // PropertyGroup(n, t) is built by createCall as (namespace, element name).
        PropertyGroup request = (PropertyGroup) bodyOut;
        if (dotNet) {
            writer.setPrefix("", request.getName());
        }
        writer.startTag(request.getName(), request.getType());
        writeContent(writer, request);
        writer.endTag(request.getName(), request.getType());
    }

    private void writeContent(XmlSerializer writer, PropertyGroup group) throws IOException {
        for (int i = 0; i < group.size(); i++) {
            Property p = (Property) group.properties.elementAt(i);
            writeProperty(writer, p.getGroup(), p.getName(), p.getValue());
        }
        for (int i = 0; i < group.childCount(); i++) {
            PropertyGroup child = (PropertyGroup) group.getChild(i);
            writeProperty(writer, child.getName(), child.getType(), child);
        }
    }

    private void writeProperty(XmlSerializer writer, String ns, String name, Object value) throws IOException {
        ns = ns == null ? "" : ns;
        writer.startTag(ns, name);
        if (value == null) {
            writer.attribute(XSI, "nil", "true");
        } else if (value instanceof PropertyGroup) {
            writeContent(writer, (PropertyGroup) value);
        } else {
            ValueCodec codec = codecsByClass.get(value.getClass());
            if (codec == null) {
                // In this stub, a value of a class with no registered codec is written as its
                // toString text. ksoap2 writes only types it has a mapping for and throws a
                // RuntimeException that it cannot serialize any other.
                writer.text(value.toString());
            } else {
                if (!implicitTypes) {
                    writer.attribute(XSI, "type", "d:" + typeNames.get(value.getClass()));
                }
                codec.write(writer, value);
            }
        }
        writer.endTag(ns, name);
    }

    @Override
    protected Object parseBody(XmlPullParser parser) throws XmlPullParserException, IOException {
        return read(parser);
    }

    /** Reads the element the parser stands on; the parser ends on its end tag. */
    private Object read(XmlPullParser parser) throws XmlPullParserException, IOException {
        String ns = parser.getNamespace();
        String name = parser.getName();
        String nil = parser.getAttributeValue(XSI, "nil");
        if ("true".equals(nil) || "1".equals(nil)) {
            skip(parser);
            return null;
        }
        String type = parser.getAttributeValue(XSI, "type");
        if (type != null) {
            int colon = type.indexOf(':');
            String typeNs = colon < 0 ? "" : parser.getNamespace(type.substring(0, colon));
            String typeName = type.substring(colon + 1);
            ValueCodec codec = codecsByType.get(typeNs + ":" + typeName);
            if (codec != null) {
                return codec.read(parser, typeNs, typeName, null);
            }
        }
        PropertyGroup group = null;
        StringBuilder text = new StringBuilder();
        int event;
        while ((event = parser.next()) != XmlPullParser.END_TAG) {
            if (event == XmlPullParser.START_TAG) {
                if (group == null) {
                    group = new PropertyGroup(ns, name);
                }
                Property child = new Property();
                child.setGroup(parser.getNamespace());
                child.setName(parser.getName());
                child.setValue(read(parser));
                group.addProperty(child);
            } else if (event == XmlPullParser.TEXT || event == XmlPullParser.CDSECT
                    || event == XmlPullParser.ENTITY_REF) {
                text.append(parser.getText());
            } else if (event == XmlPullParser.END_DOCUMENT) {
                throw new XmlPullParserException("unexpected end of document", parser, null);
            }
        }
        if (group != null) {
            return group;
        }
        if (text.length() > 0) {
            return new CategorizedProperty(name, ns, text.toString());
        }
        return new PropertyGroup(ns, name);
    }
}
