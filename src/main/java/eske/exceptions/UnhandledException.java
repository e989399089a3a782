package eske.exceptions;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Wraps an exception that nothing handled, with named details of where it happened, so that it
 * can be reported (e.g. mailed to the administrators).
 */
public class UnhandledException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    private final Map<String, String> details = new LinkedHashMap<String, String>();

    public UnhandledException(Throwable cause) {
        super(cause);
    }

    public void put(String key, String value) {
        details.put(key, value);
    }

    /**
     * The named details, in the order they were put; read-only.
     */
    public Map<String, String> getDetails() {
        return Collections.unmodifiableMap(details);
    }
}
