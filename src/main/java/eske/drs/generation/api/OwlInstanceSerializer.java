/*
 * Turns one ontology individual into the RDF triples that describe it.
 */
package eske.drs.generation.api;

import eske.model.query.Triple;

import java.util.List;

public interface OwlInstanceSerializer {
	
	public List<Triple> serialize(OwlInstance instance);

}
