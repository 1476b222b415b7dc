/*
 * Builds an XmlElement tree from a content URI. read opens the stream through the ContentResolver,
 * moves the pull parser to the first tag and calls parseChildren with no parent. Tags that have a
 * registered factory become elements, with their line and attributes copied and their content
 * parsed recursively; other tags are offered to the current element's text handlers. Factories
 * must be registered before read; failures are stored for getException, and read then returns
 * null.
 */
package xmlbase;

import android.content.Context;
import android.net.Uri;
import android.util.Log;
import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import app.report.LogUtils;

public abstract class XmlParserBase {


    public Uri uri;
    /**
     * Maps an exact, case-sensitive tag name to the prototype whose createChild makes each new
     * element.
     */
    public Map<String, XmlElement> elementFactories;


    /**
     * Holds the last exception given to handleError, because read reports failures here instead of
     * throwing them.
     */
    public Exception error;

    public XmlParserBase(Uri uri) {
        this.uri = uri;
        elementFactories = new HashMap<String, XmlElement>();
    }

    /**
     * Returns null for an unregistered name or when createChild returns null; the line stamped is
     * the parser's current line, which is the start tag's line.
     */
    public final XmlElement parseElement(XmlPullParser parser, String name) {
        if (containsElement(name)) {
            XmlElement element = elementFactories.get(name).createChild(name);
            if(element != null){
                element.setLineNumber(parser.getLineNumber());
            }
            return element;
        }
        return null;
    }

    public Exception getException() {
        return error;
    }

    public final boolean containsElement(String name) {
        return elementFactories.containsKey(name);
    }


    /**
     * Stores any exception, but only an XmlPullParserException is also logged with its detail,
     * column and line.
     */
    public void handleError(Exception error) {
        this.error = error;
        if (error instanceof XmlPullParserException) {
            XmlPullParserException e2 = (XmlPullParserException) error;
            Log.e("__", "getDetail " + e2.getDetail());
            Log.e("__", "getMessage " + e2.getMessage());
            Log.e("__", "getColumnNumber " + e2.getColumnNumber());
            Log.e("__", "getLineNumber " + e2.getLineNumber());
            LogUtils.logError("XmlParserBase", e2, e2.getMessage());
        }
    }

    public final void parseAttributes(XmlElement element, XmlPullParser parser) {
        int attributesCount = parser.getAttributeCount();
        for (int i = 0; i < attributesCount; i++) {
            String value = parser.getAttributeValue(i);
            String name = parser.getAttributeName(i);
            element.setAttribute(name, value);
        }
    }


    /**
     * Any failure, such as a URI that cannot be opened, is caught, passed to handleError and
     * turned into null; the stream is closed in every case. A null encoding lets the parser detect
     * it, and nextTag skips the prolog to reach the root tag.
     */
    public XmlElement read(Context context) {
        InputStream in = null;
        try {
            in = context.getContentResolver().openInputStream(uri);
            XmlPullParser parser = Xml.newPullParser();
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            parser.setInput(in, null);
            parser.nextTag();
            return parseChildren(null, parser);
        } catch (Exception ex) {
            ex.printStackTrace();
            handleError(ex);
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * Example, with factories for root and item and a title handler on item, parsing
     * <root><item><title>A</title></item></root>: root becomes the top element, the nested call
     * adds item to it, title's text goes to item's handler, item's END_TAG returns, and root is
     * returned at END_DOCUMENT. Text events have no name, so they are passed over.
     */
    public XmlElement parseChildren(XmlElement parent, XmlPullParser parser) throws XmlPullParserException, IOException {
        XmlElement rootElement = parent;
        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            String name = parser.getName();
            if (containsElement(name)) {
                switch (event) {
                    case XmlPullParser.START_TAG:
                        XmlElement child = null;
                        if (rootElement == null) {
                            rootElement = parseElement(parser, name);
                            child = rootElement;
                        } else {
                            child = parseElement(parser, name);
                            if (child != null) {
                                rootElement.getChildren().add(child);
                            }
                        }
                        // With no element built, the tag's content is walked at this level, so its
                        // nested tags attach to the current element.
                        if (child == null) continue;
                        parseAttributes(child, parser);
                        // An empty child such as <a/> yields END_TAG at once; it has no content,
                        // so the loop moves past it and goes on with the siblings.
                        if (parser.next() == XmlPullParser.END_TAG) {
                            break;
                        }
                        // Returns at the next END_TAG of a registered name, which is normally the
                        // child's own.
                        parseChildren(child,parser);
                        break;
                    // An END_TAG of a registered name ends this level, and the element is handed
                    // back to the caller.
                    case XmlPullParser.END_TAG:
                        return rootElement;
                }
            } else {
                if (event == XmlPullParser.START_TAG) {
                    // An unregistered outermost tag makes the whole parse return null.
                    if (rootElement == null) {
                        return null;
                    }
                    parseChildElement(rootElement, parser, name);
                }
            }
        }
        return rootElement;
    }

    /**
     * Only tags with a handler are read. nextText requires text-only content and leaves the parser
     * on the end tag. An unhandled tag is not consumed, so the caller's loop visits its inner
     * tags, and registered ones become children of the current element.
     */
    public final void parseChildElement(XmlElement parent, XmlPullParser parser, String elementName) throws XmlPullParserException, IOException {
        Map<String, XmlTagHandler<XmlPullParser>> handlers = parent.getHandlers();
        if (handlers.containsKey(elementName)) {
            String value = parser.nextText();
            handlers.get(elementName).handle(parser, value);
        }
    }


    /**
     * One prototype per name; registering the same name again replaces it.
     */
    public void registerElementFactory(String name, XmlElement child) {
        elementFactories.put(name, child);
    }
}
