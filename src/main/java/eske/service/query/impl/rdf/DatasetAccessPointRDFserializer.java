/*
 * Serializes a dataset access point: the superclass triples come first, then its access URL as a
 * literal and a link to the data access capability it goes through.
 */
package eske.service.query.impl.rdf;

import eske.model.RDFresource;
import eske.model.metadata.dataaccess.DatasetAccessPoint;
import eske.model.query.Triple;
import eske.service.query.api.QueryException;

import java.util.List;

/**
 * A dataset access point: esg:DatasetAccess with its URL and the data service it goes through.
 */
public class DatasetAccessPointRDFserializer extends SimpleRDFresourceRDFserializer {

	public DatasetAccessPointRDFserializer() {
		super(RDF.ESG_DATASET_ACCESS);
	}

	@Override
	public List<Triple> serialize(RDFresource resource) throws QueryException {
		List<Triple> triples = super.serialize(resource);
		DatasetAccessPoint accessPoint = (DatasetAccessPoint) resource;
		String uri = RDF.getInstanceURI(resource);
		if (accessPoint.getAccessURI() != null)
			addLiteral(triples, uri, RDF.ESG_HAS_DATASET_ACCESS_URL, accessPoint.getAccessURI().toString());
		// The instanceof test also rules out null. addResource then skips a capability that has no
		// rdf id.
		if (accessPoint.getDataAccessCapability() instanceof RDFresource)
			addResource(triples, uri, RDF.ESG_HAS_DATA_SERVICE, (RDFresource) accessPoint.getDataAccessCapability());
		return triples;
	}
}
