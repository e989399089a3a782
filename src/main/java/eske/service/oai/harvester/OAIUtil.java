package eske.service.oai.harvester;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.net.MalformedURLException;
import java.net.URL;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.xerces.parsers.DOMParser;
import org.jdom.Element;
import org.jdom.input.DOMBuilder;
import org.springframework.util.Assert;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * XML parsing utilities.
 */
public class OAIUtil {

	private static final Log LOG = LogFactory.getLog(OAIUtil.class);
	/**
	 * One parser and one builder are shared by every call, so getElement must not run on several
	 * threads at once.
	 */
	private static final DOMParser parser = new DOMParser();
	private static final DOMBuilder builder = new DOMBuilder();

	/**
	 * get the Element for the resource string (URL or path)
	 * @param resource classpath resource or URL
	 * @return the root element of the parsed document
	 * @throws XmlParseException
	 */
	public static final Element getElement(String resource) throws XmlParseException {

		Assert.notNull(resource, "resourceString cannot be null.");

		try {

			// The whole resource is read into a string, with line breaks kept, before parsing
			// starts.
			final String resourceString = getInputStreamAsString(getInputStream(resource));

			// do not resolve external entities or DTDs from the fetched document
			parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
			parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			parser.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			parser.parse(new InputSource(new StringReader(resourceString)));

			// Only the root element is returned, converted from the DOM tree into JDOM.
			return builder.build(parser.getDocument()).getRootElement();

		} catch (SAXException e) {
			// Checked parse and read failures are rethrown as the unchecked XmlParseException.
			throw new XmlParseException(e);

		} catch (IOException e) {
			throw new XmlParseException(e);
		}
	}

	/**
	 * get the string for the inputstream.
	 * @param inputStream
	 * @return the stream content with line breaks as '\n'
	 * @throws IOException
	 */
	private static String getInputStreamAsString(InputStream inputStream) throws IOException {

		Assert.notNull(inputStream, "inputstrean cannot be null.");
		// Decodes as UTF-8, not the encoding named in the XML declaration.
		final BufferedReader in = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));

		String str;
		final StringBuffer sb = new StringBuffer();

		try {

			// readLine strips line terminators, so each line is followed by '\n' again.
			while ((str = in.readLine()) != null) {
				sb.append(str).append('\n');
			}

		} catch (IOException e) {

			// A read failure partway through is passed on to the caller.
			throw e;
		} finally {
			in.close();
		}

		return sb.toString();
	}

	/**
	 * get inputStream for url or path.
	 * @param resource
	 * @return the input stream of the classpath resource, or of the URL if no such resource exists
	 */
	private static InputStream getInputStream(String resource) throws IOException {

		Assert.notNull(resource, "Resource cannot be null.");
		// The classpath is tried first, with every '?' removed, so "list?verb=X" is looked up as
		// "listverb=X".
		InputStream is = new OAIUtil().getClass().getClassLoader().getResourceAsStream(resource.replaceAll("\\?", ""));

		if (is == null) {

			try {
				is = new URL(resource).openStream();

			} catch (MalformedURLException e) {

				LOG.error("Cannot find " + resource);
			}
		}

		// A malformed URL is only logged above. This assert then throws IllegalArgumentException,
		// which is not wrapped in XmlParseException.
		Assert.notNull(is, "Could not find input stream from " + resource);

		return is;
	}

	public static class XmlParseException extends RuntimeException {

		private static final long serialVersionUID = 7479366197954093072L;

		/**
		 * genereates xmlParseException
		 * @param e
		 */
		public XmlParseException(Exception e) {
			super(e);
		}
	}
}
