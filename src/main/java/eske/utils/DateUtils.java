/*
 * Parses date strings by trying three fixed patterns in turn: XSD date-time with a literal Z, then
 * space-separated date-time, then date only. The two XSD patterns read in GMT, and the plain
 * date-time pattern uses the default time zone.
 */
package eske.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class DateUtils {

	public static final SimpleDateFormat XSD_DATETIME_FORMATTER = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
	public static final SimpleDateFormat XSD_DATE_FORMATTER = new SimpleDateFormat("yyyy-MM-dd");
	public static final SimpleDateFormat DATETIME_FORMATTER = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	private static final SimpleDateFormat[] simpleDateFormats = { XSD_DATETIME_FORMATTER, DATETIME_FORMATTER,  XSD_DATE_FORMATTER };

	static {
		XSD_DATETIME_FORMATTER.setTimeZone(TimeZone.getTimeZone("GMT"));
		XSD_DATE_FORMATTER.setTimeZone(TimeZone.getTimeZone("GMT"));
	}

	public static Date parse(final String date) throws ParseException {
		for (SimpleDateFormat sdf : simpleDateFormats) {
			try {
				// Each attempt parses with a clone, so parse never shares a static formatter's
				// state between threads. The date-only pattern comes last because
				// SimpleDateFormat.parse accepts a matching prefix, which would cut the time off a
				// full date-time string.
				return ((SimpleDateFormat) sdf.clone()).parse(date);
			} catch (final ParseException e) {
				// eat it and just walk through formats
			}
		}
		// This is reached only when all three patterns fail.
		throw new ParseException(new StringBuilder("Cannot parse date=").append(date).toString(), 0);
	}


}
