/*
 * Ranks a result first unless it carries sameAs text; a null, empty or whitespace-only sameAs
 * counts as absent.
 */
package eske.service.query.impl;

import eske.model.query.QueryResult;
import eske.service.query.api.QueryResultsRanker;

import org.springframework.util.StringUtils;

public class QueryResultsRankerDefaultImpl implements QueryResultsRanker {

	@Override
	public boolean isFirst(QueryResult result) {

		if (StringUtils.hasText(result.getSameAs()))
			return false;

		return true;
	}
}
