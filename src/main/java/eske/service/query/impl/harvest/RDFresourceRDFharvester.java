package eske.service.query.impl.harvest;

import eske.model.RDFresource;
import eske.model.query.Triple;
import eske.service.query.api.QueryException;
import eske.service.query.api.RDFharvester;
import eske.service.query.api.RDFserializer;
import eske.service.query.api.TripleStoreService;
import eske.service.query.impl.rdf.RDF;

import java.util.List;

import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.support.DefaultTransactionDefinition;
import org.springframework.transaction.support.TransactionCallback;
import org.springframework.transaction.support.TransactionTemplate;

/**
 * Writes a database resource into the triple store: its triples (from the serializer, read in a
 * read-only transaction, joining the caller's) replace those stored about its URI. Each method
 * returns the number of resources it changed.
 */
public class RDFresourceRDFharvester implements RDFharvester {

	protected final TripleStoreService tripleStoreService;
	protected final RDFserializer serializer;
	private final TransactionTemplate readOnlyTransaction;

	public RDFresourceRDFharvester(TripleStoreService tripleStoreService, PlatformTransactionManager transactionManager,
			RDFserializer serializer) {
		this.tripleStoreService = tripleStoreService;
		this.serializer = serializer;
		DefaultTransactionDefinition definition = new DefaultTransactionDefinition(TransactionTemplate.PROPAGATION_REQUIRED);
		definition.setReadOnly(true);
		this.readOnlyTransaction = new TransactionTemplate(transactionManager, definition);
	}

	/**
	 * Without forceInsertOnExistingUri, a resource whose URI is already stored is left alone.
	 */
	public int insert(RDFresource resource, boolean forceInsertOnExistingUri) throws QueryException {
		String uri = RDF.getInstanceURI(resource);
		if (!forceInsertOnExistingUri && tripleStoreService.exists(uri))
			return 0;
		replace(uri, serialize(resource));
		return 1;
	}

	public int remove(RDFresource resource) throws QueryException {
		String uri = RDF.getInstanceURI(resource);
		if (!tripleStoreService.exists(uri))
			return 0;
		tripleStoreService.remove(uri);
		return 1;
	}

	public int deprecate(RDFresource resource) throws QueryException {
		String uri = RDF.getInstanceURI(resource);
		if (!tripleStoreService.exists(uri))
			return 0;
		tripleStoreService.deprecate(uri);
		return 1;
	}

	/**
	 * Replaces the statements about the subject with the triples.
	 */
	protected void replace(String subject, List<Triple> triples) throws QueryException {
		tripleStoreService.removeAsSubject(subject);
		tripleStoreService.insert(triples);
	}

	/**
	 * The serializer's triples, read inside a read-only transaction so lazy associations load.
	 */
	protected List<Triple> serialize(final RDFresource resource) throws QueryException {
		final QueryException[] failure = new QueryException[1];
		List<Triple> triples = readOnlyTransaction.execute(new TransactionCallback<List<Triple>>() {
			public List<Triple> doInTransaction(TransactionStatus status) {
				try {
					return serializer.serialize(resource);
				} catch (QueryException e) {
					failure[0] = e;
					return null;
				}
			}
		});
		if (failure[0] != null)
			throw failure[0];
		return triples;
	}
}
