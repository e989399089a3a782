/*
 * Extends the base serialization of an experiment with two literal triples, experiment number then
 * short name, appended after the type, label and comment triples.
 */
package eske.drs.generation.impl;

import eske.drs.generation.api.OwlInstance;
import eske.model.query.Triple;
import eske.service.query.impl.rdf.RDF;

import java.util.List;

public class OwlInstanceExperimentSerializerImpl extends OwlInstanceSerializerImpl {
	
	@Override
	public List<Triple> serialize(OwlInstance instance) {
		// Throws ClassCastException for any instance not built as an experiment, before any triple
		// is made.
		OwlInstanceExperimentImpl experiment = (OwlInstanceExperimentImpl)instance;
		List<Triple> triples = super.serialize(instance);
		// add additional triplets about short name and number
		triples.add(Triple.getLiteralInstance(instance.getUri(), RDF.ESG_HAS_EXPERIMENT_NUMBER, experiment.getNumber()));
		triples.add(Triple.getLiteralInstance(instance.getUri(), RDF.ESG_HAS_EXPERIMENT_SHORT_NAME, experiment.getShortName()));
		return triples;
	}
	
}
