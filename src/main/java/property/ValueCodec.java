package property;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

import java.io.IOException;

/**
 * A ValueCodec is used to read/write values at the lowest-level.
 */
public interface ValueCodec {

	/**
	 * Register the codec for the different type names.
	 */
	public void register(ServiceCall call);

	/**
	 * Write the value
	 */
	public void write(XmlSerializer writer, Object obj) throws IOException;

	/**
	 * Read the value, using the type to determine the concrete
	 * representation.
	 */
	public Object read(XmlPullParser parser, String namespace, String typeName,
						Property expected) throws XmlPullParserException, IOException;
}
