/*
 * Callback given the parser and a tag's text content, which may throw XmlPullParserException to
 * stop the parse.
 */
package xmlbase;

import org.xmlpull.v1.XmlPullParserException;

@FunctionalInterface
public interface XmlTagHandler<T> {
    void handle(T t, String xmlText) throws XmlPullParserException;
}
