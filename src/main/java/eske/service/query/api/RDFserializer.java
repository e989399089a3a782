/*
 * Contract for turning an RDF resource into a list of triples.
 */
package eske.service.query.api;

import eske.model.RDFresource;
import eske.model.query.Triple;

import java.util.List;

public interface RDFserializer {

	List<Triple> serialize(RDFresource resource) throws QueryException;
}
