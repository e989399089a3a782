/*
 * Contract for running queries: full results for a query input, a single result by URI, and the
 * value sets of one facet, of all facets, or of a chosen collection of facets under the same
 * input.
 */
package eske.service.query.api;

import eske.model.query.QueryInput;
import eske.model.query.QueryOutput;
import eske.model.query.QueryResult;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

public interface QueryService {

	QueryOutput queryResults(QueryInput queryInput) throws QueryException;

	QueryResult queryResult(String queryUri) throws QueryException;

	Set<String> queryFacet(String facet, QueryInput queryInput) throws QueryException;

	Map<String, Set<String>> queryFacets(QueryInput queryInput) throws QueryException;
	
	Map<String, Set<String>> queryFacets(Collection<String> facet, QueryInput queryInput) throws QueryException;
}
