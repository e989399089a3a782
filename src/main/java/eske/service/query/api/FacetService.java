/*
 * Contract for looking up named facets, their names and per-facet hierarchy maps, rebuilding them
 * with init, and registering listeners that are told about reloads.
 */
package eske.service.query.api;

import eske.model.query.Facet;

import java.util.Map;
import java.util.Set;

public interface FacetService {

	Facet getFacet(String name) throws QueryException;

	Set<String> getFacetNames() throws QueryException;

	void init() throws QueryException;

	Map<String, Map<Facet, String>> getFacetsHierarchyMap() throws QueryException;

	void subscribe(FacetServiceListener listener);

	void unsubscribe(FacetServiceListener listener);
}
