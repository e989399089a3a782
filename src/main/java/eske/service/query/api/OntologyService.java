/*
 * Contract for querying an ontology by URI string. It can fetch a resource, walk direct or full
 * subclass sets and superclass sets, and test subclass relations in either direction. It can also
 * list instances of a class, narrowed by a facet path and constraint paths, optionally including
 * subclass instances.
 */
package eske.service.query.api;

import eske.model.query.OntologyResource;

import java.util.Collection;
import java.util.List;
import java.util.Set;

public interface OntologyService {

	OntologyResource getResource(String uriString) throws QueryException;

	Set<OntologyResource> getDirectSubClasses(String uriString) throws QueryException;

	Set<OntologyResource> getSuperClasses(String uriString) throws QueryException;

	Set<OntologyResource> getSubClasses(String uriString) throws QueryException;

	boolean isSubClassOf(String uriString, String superUriString) throws QueryException;

	boolean hasSubClass(String uriString, String subUriString) throws QueryException;

	Set<OntologyResource> getInstances(String uriString, List<String> facetPath, Collection<List<String>> constraintPaths, boolean includeSubClasses) throws QueryException;
}
