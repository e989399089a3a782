/*
 * Exposes a map of string keys to string values as the attributes of an exception context.
 */
package eske.service.messaging.api;

import java.util.Map;

public interface ExceptionContext {
	public Map<String, String> getAttributes();
}
