/*
 * Contract for inserting, removing or deprecating an RDF resource; insertion can be forced when
 * the resource's URI already exists.
 */
package eske.service.query.api;

import eske.model.RDFresource;

public interface RDFharvester {

	int insert(RDFresource resource, boolean forceInsertOnExistingUri) throws QueryException;

	int remove(RDFresource resource) throws QueryException;

	int deprecate(RDFresource resource) throws QueryException;
}
