/*
 * Produces three triples per instance, in order: the type as a resource triple, then label and
 * comment as literal triples, all with the instance URI as subject.
 */
package eske.drs.generation.impl;

import eske.drs.generation.api.OwlInstance;
import eske.drs.generation.api.OwlInstanceSerializer;
import eske.model.query.Triple;
import eske.service.query.impl.rdf.RDF;

import java.util.ArrayList;
import java.util.List;

public class OwlInstanceSerializerImpl implements OwlInstanceSerializer {

	public List<Triple> serialize(OwlInstance instance) {
		// A fresh mutable list, so subclasses can append further triples to the result.
		List<Triple> triples = new ArrayList<Triple>();
		// type triple
		triples.add(Triple.getInstance(instance.getUri(), RDF.RDF_TYPE, instance.getType()));
		// label triple
		triples.add(Triple.getLiteralInstance(instance.getUri(), RDF.RDFS_LABEL, instance.getLabel()));
		// comment triple
		triples.add(Triple.getLiteralInstance(instance.getUri(), RDF.RDFS_COMMENT, instance.getComment()));
		return triples;
	}
	
}
