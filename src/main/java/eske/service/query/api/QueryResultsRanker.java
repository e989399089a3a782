/*
 * Contract deciding whether a query result belongs in the first rank.
 */
package eske.service.query.api;

import eske.model.query.QueryResult;

public interface QueryResultsRanker {

	boolean isFirst(QueryResult result);
}
