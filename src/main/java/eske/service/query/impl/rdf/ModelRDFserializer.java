/*
 * Serializes a model as a model component and then adds one more rdf:type triple, esg:Model, so
 * the model carries both types.
 */
package eske.service.query.impl.rdf;

import eske.model.RDFresource;
import eske.model.query.Triple;
import eske.service.query.api.QueryException;

import java.util.List;

/**
 * A model: a model component also typed esg:Model.
 */
public class ModelRDFserializer extends ModelComponentRDFserializer {

	@Override
	public List<Triple> serialize(RDFresource resource) throws QueryException {
		List<Triple> triples = super.serialize(resource);
		triples.add(Triple.getInstance(RDF.getInstanceURI(resource), RDF.RDF_TYPE, RDF.ESG_MODEL));
		return triples;
	}
}
