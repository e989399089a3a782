package eske.model.query;

import java.io.Serializable;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The results of a query, one per identifier, in the order they were added.
 */
public class QueryOutput implements Serializable {

	private static final long serialVersionUID = 1L;

	private final Map<String, QueryResult> uniqueResults = new LinkedHashMap<String, QueryResult>();

	/**
	 * Adds the result unless one with the same identifier is already there; returns whether it
	 * was added.
	 */
	public boolean addResult(QueryResult result) {
		if (uniqueResults.containsKey(result.getIdentifier()))
			return false;
		uniqueResults.put(result.getIdentifier(), result);
		return true;
	}

	/**
	 * Identifier -> result. Read-only view.
	 */
	public Map<String, QueryResult> getUniqueResults() {
		return Collections.unmodifiableMap(uniqueResults);
	}
}
