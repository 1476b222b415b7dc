package property;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

import java.io.IOException;

import util.StringUtil;

/**
 * This codec reads and writes primitive values as XML text.
 */
public class XmlValueCodec implements ValueCodec {

	/**
	 * Register this codec for the various primitive types.
	 */
	public void register(ServiceCall call)
	{
		call.addCodec(call.namespace, "int", Property.integerClass, this);
		call.addCodec(call.namespace, "long", Property.longClass, this);
		call.addCodec(call.namespace, "string", Property.stringClass, this);
		call.addCodec(call.namespace, "boolean", Property.booleanClass, this);
	}

	/**
	 * Writes the value as text.
	 */
	public void write(XmlSerializer writer, Object obj) throws IOException {
		// A null value throws NullPointerException.
		writer.text(obj.toString());
	}

	/**
	 * This assumes that "<value" is just read.
	 */
	public Object read(XmlPullParser parser, String namespace, String type, Property expected)
			throws XmlPullParserException, IOException {
		// nextText requires the parser to sit on the value's start tag.
		String value = parser.nextText();

		// Only the first letter of the type name decides; an empty name throws
		// StringIndexOutOfBoundsException, and malformed numbers throw NumberFormatException.
		switch(type.charAt(0))
		{
			case 'i': return new Integer(Integer.parseInt(value));
			case 'l': return new Long(Long.parseLong(value));
			case 'b': return new Boolean(StringUtil.toBoolean(value));
			case 's': break;
			default:
				throw new RuntimeException();
		}

		return value;
	}

}
