/*
 * Turns a posted envelope into the first element inside its Body, then reads that element's named
 * children, skipping any whose xsi:nil is true or 1. Answers are built as an Out tree and written
 * into an envelope where the top answer element alone declares the request's namespace as default.
 * A Fault becomes a soap:Fault with its code and message. Text and attribute values escape <, >, &
 * and double quotes.
 */
package standin;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Part of the stand-in server (see StandInServer): reads a SOAP 1.1 request by local names only,
 * and writes answers and faults.
 */
final class Soap {

    static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
    static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";

    /** A fault the client reads as faultcode and faultstring. */
    static final class Fault extends Exception {
        final String code;

        Fault(String code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** An answer element: a name with either text or child elements. */
    static final class Out {
        final String name;
        final String text;
        final List<Out> children = new ArrayList<>();

        Out(String name) {
            this(name, null);
        }

        Out(String name, Object text) {
            this.name = name;
            this.text = text == null ? null : text.toString();
        }

        /** Adds a child element holding value as text; a null value adds nothing. */
        Out add(String name, Object value) {
            if (value != null) {
                children.add(new Out(name, value));
            }
            return this;
        }

        Out add(Out child) {
            children.add(child);
            return this;
        }

        void write(StringBuilder sb, String namespace) {
            sb.append('<').append(name);
            if (namespace != null) {
                sb.append(" xmlns=\"").append(escape(namespace)).append('"');
            }
            if (text == null && children.isEmpty()) {
                sb.append("/>");
                return;
            }
            sb.append('>');
            if (text != null) {
                sb.append(escape(text));
            }
            for (Out child : children) {
                child.write(sb, null);
            }
            sb.append("</").append(name).append('>');
        }
    }

    /** The first element inside the Body of the posted envelope. */
    static Element body(InputStream in) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        factory.setExpandEntityReferences(false);
        Document document = factory.newDocumentBuilder().parse(in);
        Element envelope = document.getDocumentElement();
        if (!"Envelope".equals(envelope.getLocalName())) {
            throw new Fault("soap:Client", "Not a SOAP envelope");
        }
        Element body = child(envelope, "Body");
        Element operation = body == null ? null : firstElement(body);
        if (operation == null) {
            throw new Fault("soap:Client", "Empty SOAP body");
        }
        return operation;
    }

    static String envelope(Out answer, String namespace) {
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        sb.append("<soap:Envelope xmlns:soap=\"").append(ENV).append("\"><soap:Body>");
        answer.write(sb, namespace);
        sb.append("</soap:Body></soap:Envelope>");
        return sb.toString();
    }

    static String fault(Fault fault) {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><soap:Envelope xmlns:soap=\"" + ENV + "\"><soap:Body>"
                + "<soap:Fault><faultcode>" + escape(fault.code) + "</faultcode><faultstring>"
                + escape(fault.getMessage()) + "</faultstring></soap:Fault></soap:Body></soap:Envelope>";
    }

    static Element firstElement(Element parent) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                return (Element) n;
            }
        }
        return null;
    }

    /** The child elements of parent with this local name, leaving out those marked xsi:nil. */
    static List<Element> children(Element parent, String name) {
        List<Element> result = new ArrayList<>();
        if (parent == null) {
            return result;
        }
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && name.equals(n.getLocalName())) {
                String nil = ((Element) n).getAttributeNS(XSI, "nil");
                if (!"true".equals(nil) && !"1".equals(nil)) {
                    result.add((Element) n);
                }
            }
        }
        return result;
    }

    static Element child(Element parent, String name) {
        List<Element> all = children(parent, name);
        return all.isEmpty() ? null : all.get(0);
    }

    static String text(Element parent, String name) {
        Element e = child(parent, name);
        return e == null ? null : e.getTextContent();
    }

    static List<String> texts(Element parent, String name) {
        List<String> result = new ArrayList<>();
        for (Element e : children(parent, name)) {
            result.add(e.getTextContent().trim());
        }
        return result;
    }

    static Long number(Element parent, String name) throws Fault {
        String text = text(parent, name);
        if (text == null || text.trim().isEmpty()) {
            return null;
        }
        try {
            return Long.parseLong(text.trim());
        } catch (NumberFormatException e) {
            throw new Fault("soap:Client", "Bad number in " + name + ": " + text);
        }
    }

    static double decimal(Element parent, String name) throws Fault {
        String text = text(parent, name);
        try {
            return Double.parseDouble(text.trim());
        } catch (RuntimeException e) {
            throw new Fault("soap:Client", "Bad number in " + name + ": " + text);
        }
    }

    static String escape(String s) {
        StringBuilder sb = new StringBuilder(s.length());
        for (char c : s.toCharArray()) {
            switch (c) {
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '&': sb.append("&amp;"); break;
                case '"': sb.append("&quot;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }
}
