/*
 * Overrides the base harvester's insert for datasets. After the existence check it fills in a
 * missing gateway and replaces the dataset's own statements. It then replaces those of each access
 * point that is itself an RDF resource, and returns 1 for the dataset alone, however many access
 * points were written.
 */
package eske.service.query.impl.harvest;

import eske.model.Gateway;
import eske.model.RDFresource;
import eske.model.metadata.DatasetImpl;
import eske.model.metadata.dataaccess.DatasetAccessPoint;
import eske.service.query.api.QueryException;
import eske.service.query.api.RDFserializer;
import eske.service.query.api.TripleStoreService;
import eske.service.query.impl.rdf.RDF;

import org.springframework.transaction.PlatformTransactionManager;

/**
 * Writes a dataset together with its access points, which are not synchronized on their own. A
 * dataset that has no gateway is given this one.
 */
public class DatasetRDFharvester extends RDFresourceRDFharvester {

	private final Gateway gateway;

	public DatasetRDFharvester(TripleStoreService tripleStoreService, PlatformTransactionManager transactionManager,
			RDFserializer serializer, Gateway gateway) {
		super(tripleStoreService, transactionManager, serializer);
		this.gateway = gateway;
	}

	@Override
	public int insert(RDFresource resource, boolean forceInsertOnExistingUri) throws QueryException {
		// The cast throws ClassCastException for any resource that is not a DatasetImpl.
		DatasetImpl dataset = (DatasetImpl) resource;
		String uri = RDF.getInstanceURI(dataset);
		if (!forceInsertOnExistingUri && tripleStoreService.exists(uri))
			return 0;
		// The gateway is set on the dataset object itself before serializing, so it appears in the
		// triples and stays on the object afterwards.
		if (dataset.getGateway() == null)
			dataset.setGateway(gateway);
		replace(uri, serialize(dataset));
		for (DatasetAccessPoint accessPoint : dataset.getAccessPoints())
			if (accessPoint instanceof RDFresource)
				replace(RDF.getInstanceURI((RDFresource) accessPoint), serialize((RDFresource) accessPoint));
		return 1;
	}
}
