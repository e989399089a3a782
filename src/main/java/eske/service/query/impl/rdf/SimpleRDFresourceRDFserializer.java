/*
 * Serializes any RDFresource as the inherited base triples plus one rdf:type triple, whose object
 * is the type string fixed at construction, so one class can serve every resource kind that needs
 * no extra properties.
 */
package eske.service.query.impl.rdf;

import eske.model.RDFresource;
import eske.model.query.Triple;
import eske.service.query.api.QueryException;

import java.util.List;

public class SimpleRDFresourceRDFserializer extends AbstractRDFresourceRDFserializer {
	private String rdfType;
	public SimpleRDFresourceRDFserializer(String rdfType) {
		this.rdfType = rdfType;
	}
	public List<Triple> serialize(RDFresource resource) throws QueryException {
		List<Triple> triples = super.serialize(resource);
		String uri = RDF.getInstanceURI(resource);
        triples.add(Triple.getInstance(uri, RDF.RDF_TYPE, rdfType));
		return triples;
	}
	public String getRdfType() {
		return rdfType;
	}
}
