/*
 * Serializes a data access capability: the superclass triples come first, then its service type
 * name and base URL as literals, each only when it is set.
 */
package eske.service.query.impl.rdf;

import eske.model.RDFresource;
import eske.model.metadata.dataaccess.DataAccessCapability;
import eske.model.query.Triple;
import eske.service.query.api.QueryException;

import java.util.List;

/**
 * A data access capability: esg:DataService with its type name and base URL.
 */
public class DataAccessCapabilityRDFserializer extends SimpleRDFresourceRDFserializer {

	public DataAccessCapabilityRDFserializer() {
		super(RDF.ESG_DATA_SERVICE);
	}

	@Override
	public List<Triple> serialize(RDFresource resource) throws QueryException {
		List<Triple> triples = super.serialize(resource);
		DataAccessCapability capability = (DataAccessCapability) resource;
		String uri = RDF.getInstanceURI(resource);
		// Both values are nullable objects, so they are checked before getName and toString are
		// called; a blank name or URL is still dropped by addLiteral.
		if (capability.getType() != null)
			addLiteral(triples, uri, RDF.ESG_HAS_DATA_SERVICE_TYPE, capability.getType().getName());
		if (capability.getBaseURI() != null)
			addLiteral(triples, uri, RDF.ESG_HAS_DATA_SERVICE_URL, capability.getBaseURI().toString());
		return triples;
	}
}
