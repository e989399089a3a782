/*
 * Serializes a computing environment: after the superclass triples, each of its five vocabulary
 * values that is set is linked, under an esg property built from a name, to the individual that
 * PropertyRDFserializer writes for that value.
 */
package eske.service.query.impl.rdf;

import eske.model.RDFresource;
import eske.model.metadata.curator.ComputingEnvironment;
import eske.model.metadata.curator.property.PropertyValue;
import eske.model.query.Triple;
import eske.service.query.api.QueryException;

import java.util.List;

/**
 * A computing environment: esg:ComputingEnvironment linked to the vocabulary individuals of its
 * platform, processor, operating system, language compiler and machine.
 */
public class ComputingEnvironmentRDFserializer extends SimpleRDFresourceRDFserializer {

	public ComputingEnvironmentRDFserializer() {
		super(RDF.ESG_COMPUTING_ENVIRONMENT);
	}

	@Override
	public List<Triple> serialize(RDFresource resource) throws QueryException {
		List<Triple> triples = super.serialize(resource);
		ComputingEnvironment ce = (ComputingEnvironment) resource;
		String uri = RDF.getInstanceURI(ce);
		addValue(triples, uri, "hasPlatform", ce.getPlatform());
		addValue(triples, uri, "hasProcessor", ce.getProcessor());
		addValue(triples, uri, "hasOperatingSystem", ce.getOperatingSystem());
		addValue(triples, uri, "hasLanguageCompiler", ce.getLanguageCompiler());
		addValue(triples, uri, "hasMachineName", ce.getMachine());
		return triples;
	}

	/**
	 * The link goes through PropertyRDFserializer.getValueURI, so its object is the same URI that
	 * serializer uses as the value's subject. A null value adds nothing, but unlike addLiteral
	 * there is no check for text.
	 */
	private static void addValue(List<Triple> triples, String uri, String property, PropertyValue value) {
		if (value != null)
			triples.add(Triple.getInstance(uri, RDF.getPropertyURI(property), PropertyRDFserializer.getValueURI(value)));
	}
}
