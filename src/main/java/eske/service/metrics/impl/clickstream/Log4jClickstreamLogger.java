/*
 * Writes a clickstream map at debug level as one comma-separated line of its values, in the map's
 * iteration order, through Commons Logging; keys are not written.
 */
package eske.service.metrics.impl.clickstream;

import eske.service.metrics.api.ClickstreamLogger;

import java.util.Iterator;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class Log4jClickstreamLogger implements ClickstreamLogger {

    private static final Log LOGGER = LogFactory.getLog(Log4jClickstreamLogger.class);

    public void logMap(Map data) {
        StringBuilder stringBuilder = new StringBuilder();
        Iterator i = data.keySet().iterator();
        while (i.hasNext()) {
            // Keys must be Strings or the cast throws; a null value is appended as the text
            // "null".
            String theKey = (String) i.next();
            stringBuilder.append(data.get(theKey));
            stringBuilder.append(",");
        }

        String output = null;
        int sLength = stringBuilder.length();
        // Trims the comma left after the last value; an empty map gives an empty line.
        if (sLength > 0 && stringBuilder.charAt(sLength - 1) == ',') {
            output = stringBuilder.substring(0, sLength - 1);
        } else {
            output = stringBuilder.toString();
        }

        //we always log this out at debug level
        LOGGER.debug(output);
    }
}
