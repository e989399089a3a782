package eske.model.query;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

/**
 * Date formats of the xsd:date and xsd:dateTime literals kept in the triple store. Both read and
 * write GMT. SimpleDateFormat is not thread-safe.
 */
public class RDFparameters {

	public static final SimpleDateFormat XSD_DATETIME_FORMATTER = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
	public static final SimpleDateFormat XSD_DATE_FORMATTER = new SimpleDateFormat("yyyy-MM-dd");

	static {
		XSD_DATETIME_FORMATTER.setTimeZone(TimeZone.getTimeZone("GMT"));
		XSD_DATE_FORMATTER.setTimeZone(TimeZone.getTimeZone("GMT"));
	}

	private RDFparameters() { }
}
