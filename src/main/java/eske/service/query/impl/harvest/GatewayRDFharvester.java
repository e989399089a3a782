/*
 * Overrides the base harvester's insert for gateways: it appends one literal rdfs:seeAlso triple
 * holding the base URL to the serialized triples, then replaces the gateway's statements.
 */
package eske.service.query.impl.harvest;

import eske.model.Gateway;
import eske.model.RDFresource;
import eske.model.query.Triple;
import eske.service.query.api.QueryException;
import eske.service.query.api.RDFserializer;
import eske.service.query.api.TripleStoreService;
import eske.service.query.impl.rdf.RDF;

import java.util.List;

import org.springframework.transaction.PlatformTransactionManager;

/**
 * Writes a gateway, with its portal address (base URL) as rdfs:seeAlso.
 */
public class GatewayRDFharvester extends RDFresourceRDFharvester {

	public GatewayRDFharvester(TripleStoreService tripleStoreService, PlatformTransactionManager transactionManager,
			RDFserializer serializer) {
		super(tripleStoreService, transactionManager, serializer);
	}

	@Override
	public int insert(RDFresource resource, boolean forceInsertOnExistingUri) throws QueryException {
		String uri = RDF.getInstanceURI(resource);
		if (!forceInsertOnExistingUri && tripleStoreService.exists(uri))
			return 0;
		// The serializer's list is added to directly, so it must be modifiable.
		List<Triple> triples = serialize(resource);
		// The cast comes after serializing, so a resource that is not a Gateway throws
		// ClassCastException here.
		Gateway gateway = (Gateway) resource;
		if (gateway.getBaseURL() != null)
			triples.add(Triple.getLiteralInstance(uri, RDF.RDFS_SEE_ALSO, gateway.getBaseURL().toString()));
		replace(uri, triples);
		return 1;
	}
}
