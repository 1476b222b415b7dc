/*
 * Base node of the tree XmlParserBase builds. Each element keeps its tag name, the line of its
 * start tag, its child elements and handlers for plain-text child tags. A registered instance acts
 * as a factory through createChild, and subclasses may override setAttribute to keep attribute
 * values. The find methods search the tree depth first with case-insensitive tag matching.
 */
package xmlbase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import app.report.AppUtils;

public abstract class XmlElement {

    public int lineNumber;

    public List<XmlElement> children;
    /**
     * Keyed by exact tag name; XmlParserBase.parseChildElement passes the text of a matching child
     * tag that has no element factory to the handler registered under that name.
     */
    public Map<String, XmlTagHandler<XmlPullParser>> handlers;

    public String tagName;

    public XmlElement(String tagName){
        handlers = new HashMap<String, XmlTagHandler<XmlPullParser>>();
        children = new ArrayList<XmlElement>();
        this.tagName = tagName;
    }


    public List<XmlElement> getChildren() {
        return children;
    }


    public int getLineNumber() {
        return lineNumber;
    }

    public Map<String, XmlTagHandler<XmlPullParser>> getHandlers() {
        return handlers;
    }

    /**
     * Called on the registered instance for each matching start tag; returning null makes the
     * parser skip attributes and nesting for that tag.
     */
    public abstract XmlElement createChild(String name);

    /**
     * Ignores attributes by default; XmlParserBase.parseAttributes calls it once for each
     * attribute, in document order.
     */
    public void setAttribute(String name, String value) {

    }

    /**
     * Searches the children (and their descendants) for an element with the given tag name.
     */
    @SuppressWarnings("unchecked")
    public <T extends XmlElement> T findChild(String tag) {
        // Depth first: a child's descendants are searched before the child itself, so with
        // children [a containing b, b], findChild("b") returns the b inside a. A blank tag returns
        // null, elements with blank tag names never match, and the unchecked cast means a wrong T
        // fails only at the caller.
        boolean empty = AppUtils.isBlank(tag);
        XmlElement found = null;
        if (empty) {
            return null;
        }
        for (XmlElement child : children) {
            if (!child.getChildren().isEmpty()) {
                XmlElement nested = child.findChild(tag);
                if (nested != null) {
                    return (T) nested;
                }
            }
            if (!AppUtils.isBlank(child.tagName) && child.tagName.equalsIgnoreCase(tag)) {
                found = child;
                break;
            }
        }
        return (T) found;
    }

    /**
     * Collects all descendants with the given tag name.
     */
    @SuppressWarnings("unchecked")
    public <T extends XmlElement> List<T> findChildren(String tag) {
        // Descendants of a child are added before the child itself, so searching "x" when x
        // contains another x yields [inner x, outer x]. A blank tag gives an empty list, never
        // null.
        List<T> found = new ArrayList<>();
        if (AppUtils.isBlank(tag)) {
            return found;
        }
        for (XmlElement child : children) {
            if (!child.getChildren().isEmpty()) {
                List<T> nested = child.findChildren(tag);
                if (nested != null && !nested.isEmpty()) {
                    found.addAll(nested);
                }
            }
            if (AppUtils.isBlank(child.tagName) || !child.tagName.equalsIgnoreCase(tag)) {
                continue;
            }
            found.add((T) child);
        }
        return found;
    }

    /**
     * Converts string to boolean.
     *
     * @param parser the parser
     * @param value  the value to convert
     */
    public boolean parseBoolean(XmlPullParser parser, String value) throws XmlPullParserException {
        // A blank value gives false, and any text other than "true" in any case also gives false;
        // for example, "yes" yields false.
        if (AppUtils.isBlank(value)) {
            return false;
        } else {
            try {
                return Boolean.parseBoolean(value);
            } catch (NumberFormatException e) {
                throw new XmlPullParserException(e.getMessage(), parser, e);
            }
        }
    }

    /**
     * Converts string to int
     *
     * @param parser the parser
     * @param value  the value to convert
     */
    public int parseInt(XmlPullParser parser, String value) throws XmlPullParserException {
        // A blank value gives 0, while text such as "12a" raises XmlPullParserException carrying
        // the parser position.
        if (AppUtils.isBlank(value)) {
            return 0;
        } else {
            try {
                return Integer.parseInt(value);
            } catch (NumberFormatException e) {
                throw new XmlPullParserException(e.getMessage(), parser, e);
            }
        }
    }

    /**
     * A second handler under the same name replaces the first.
     */
    public void addTagHandler(String name, XmlTagHandler<XmlPullParser> handler) {
        handlers.put(name, handler);
    }

    public void setLineNumber(int lineNumber) {
        this.lineNumber = lineNumber;
    }

}
