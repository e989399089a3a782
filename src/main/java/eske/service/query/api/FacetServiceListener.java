/*
 * Callback that SemanticFacetServiceImpl invokes on each subscriber after it has rebuilt its
 * facets.
 */
package eske.service.query.api;

public interface FacetServiceListener {

	void reload() throws QueryException;
}
