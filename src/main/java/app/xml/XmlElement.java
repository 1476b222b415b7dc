package app.xml;

import java.io.IOException;
import java.util.Vector;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class XmlElement extends XmlNode {

    public XmlNode delegate;
    public String namespace;
    public String name;
    /**
     * Each entry is a String[]{prefix, uri}; stays null until the first addNamespace.
     */
    public Vector namespaces;
    /**
     * Each entry is a String[]{namespace, name, value}; stays null until the first addAttribute.
     */
    public Vector attributes;

    public int getAttributeCount() {
        // Returns 0 before any attribute exists; the index getters below need an index below this
        // count.
        return attributes == null ? 0 : attributes.size();
    }

    public String getAttributeName(int index) {
        return ((String[]) attributes.elementAt(index))[1];
    }

    public String getAttributeNamespace(int index) {
        return ((String[]) attributes.elementAt(index))[0];
    }

    /**
     * Returns the value of the specified attribute.
     */
    public String getAttributeValue(int index) {
        return ((String[]) attributes.elementAt(index))[2];
    }


    /**
     * Returns the local name of the element.
     */
    public String getName() {
        return name;
    }

    /**
     * Returns the namespace URI of this element.
     */
    public String getNamespace() {
        return namespace;
    }

    /**
     * Returns the namespace prefix associated with the given index.
     */
    public String getNamespacePrefix(int pos) {
        return ((String[]) namespaces.elementAt(pos))[0];
    }

    /**
     * Returns the namespace URI associated with the given index.
     */
    public String getNamespaceUri(int pos) {
        return ((String[]) namespaces.elementAt(pos))[1];
    }

    /**
     * Adds an attribute. If an attribute with the same namespace and name
     * already exists, its value is replaced. If null is passed as a value,
     * the attribute with the specified name and namespace is removed from the list.
     *
     * @param namespace The attribute namespace; null is treated as "" ("no namespace").
     * @param name      The attribute name.
     * @param value     The attribute value. If null, the attribute is removed.
     */
    public void addAttribute(String namespace, String name, String value) {
        if (attributes == null) {
            //apply lazy initialization
            attributes = new Vector();
        }
        // Normalizing to "" keeps a[0].equals(namespace) from mixing null and "" entries.
        if (namespace == null) namespace = "";
        // Because a match replaces or removes in place, at most one entry exists per namespace and
        // name.
        for (int i = attributes.size() - 1; i >= 0; i--) {
            String[] a = (String[]) attributes.elementAt(i);
            if (a[0].equals(namespace) && a[1].equals(name)) {
                if (value == null) {
                    attributes.removeElementAt(i);
                } else {
                    a[2] = value;
                }
                return;
            }
        }
        attributes.addElement(new String[]{namespace, name, value});
    }

    @Override
    public XmlElement child(String namespace, String name) {
        // With a delegate set, child lookups bypass this element's own children.
        return delegate == null ? super.child(namespace, name) : delegate.child(namespace, name);
    }

    /**
     * Reads namespaces and attributes, calls onStartTag and then, for a non-empty element,
     * invokes super.readElement().
     */
    @Override
    public void readElement(XmlPullParser parser) throws IOException, XmlPullParserException {
        int i;
        // The declarations made on this tag lie between the namespace counts of the enclosing
        // depth and this depth; the parser must be on this element's START_TAG.
        for (i = parser.getNamespaceCount(parser.getDepth() - 1); i < parser.getNamespaceCount(parser.getDepth()); i++) {
            addNamespace(parser.getNamespacePrefix(i), parser.getNamespaceUri(i));
        }

        for (i = 0; i < parser.getAttributeCount(); i++) {
            addAttribute(parser.getAttributeNamespace(i), parser.getAttributeName(i), parser.getAttributeValue(i));
        }

        // Runs after attributes are stored, so an override can read them, and before any children
        // are read.
        onStartTag();

        if (parser.isEmptyElementTag()) {
            // For a self-closing tag the parser reports an END_TAG next, which the require below
            // checks.
            parser.nextToken();
        } else {
            parser.nextToken();
            super.readElement(parser);
            // Only an element written as an open and a close tag reaches here, so the placeholder
            // keeps it apart from a self-closing one.
            if (getChildCount() == 0) {
                //If there are no children nor text then add a dummy text node.
                addChild(7, "");
            }
        }

        // Throws XmlPullParserException if the children did not end on this element's END_TAG; the
        // following nextToken leaves the parser past it.
        parser.require(XmlPullParser.END_TAG, getNamespace(), getName());
        parser.nextToken();
    }

    /**
     * Sets the node that child lookups are delegated to.
     *
     * @param delegate the delegate. Must not be set to <code>this</code> to avoid cycles
     */

    public void setDelegate(XmlNode delegate) {
        this.delegate = delegate;
    }

    /**
     * Adds a namespace declaration.
     *
     * @param prefix The namespace prefix for the new mapping
     * @param nsp    The namespace URI for the mapping
     */
    public void addNamespace(String prefix, String nsp) {
        if (namespaces == null) {
            namespaces = new Vector();
        }
        namespaces.addElement(new String[]{prefix, nsp});
    }

    /**
     * Writes this element.
     */
    public void writeTo(XmlSerializer out) throws IOException {
        // Prefixes must be bound before startTag, because XmlSerializer applies them to the next
        // start tag.
        if (namespaces != null) {
            for (int i = 0; i < namespaces.size(); i++) {
                out.setPrefix(getNamespacePrefix(i), getNamespaceUri(i));
            }
        }
        out.startTag(getNamespace(), getName());

        // Attributes must follow startTag before any child content is written.
        for (int i = 0, cnt = getAttributeCount(); i < cnt; i++) {
            out.attribute(getAttributeNamespace(i), getAttributeName(i), getAttributeValue(i));
        }


        writeChildren(out);

        out.endTag(getNamespace(), getName());

    }

    /**
     * Hook for subclasses; does nothing by default.
     */
    public void onStartTag() {

    }

}
