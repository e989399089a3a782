/*
 * Reads curator objects from the database inside a read-only transaction and writes their RDF into
 * the triple store, either through the synchronizer or by harvesting each object again. Agencies,
 * frameworks and components go through harvest with a named query. Properties are serialized to
 * triples, grouped by subject and written one subject at a time. synchronize chains the injected
 * synchronizer's full run with a synchronized property pass and adds the two counts.
 */
package eske.service.query.impl.curator;

import eske.model.RDFresource;
import eske.model.query.Triple;
import eske.model.query.TripleUtils;
import eske.model.metadata.curator.property.Property;
import eske.service.metadata.api.MetadataService;
import eske.service.metadata.api.curator.CuratorMetadataService;
import eske.service.query.api.QueryException;
import eske.service.query.api.RDFharvester;
import eske.service.query.api.RDFserializer;
import eske.service.query.api.RDFsynchronizer;
import eske.service.query.api.TripleStoreService;
import eske.service.query.api.curator.CuratorHarvesterService;
import eske.service.query.impl.harvest.RDFresourceRDFharvester;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.support.DefaultTransactionDefinition;
import org.springframework.transaction.support.TransactionCallback;
import org.springframework.transaction.support.TransactionTemplate;

/**
 * Copies the curator metadata (agencies, frameworks, model components, property vocabularies)
 * into the triple store. With synchronizeToCurator each object goes through the synchronizer,
 * which compares it with the store (inserting what is missing or newer, deprecating what is no
 * longer active); without, every object is written again. As a synchronizer it runs the full
 * database synchronization and then refreshes the property vocabularies.
 */
public class CuratorHarvesterServiceImpl implements CuratorHarvesterService, RDFsynchronizer {

	private static final Log LOG = LogFactory.getLog(CuratorHarvesterServiceImpl.class);

	private final MetadataService metadataService;
	private final CuratorMetadataService curatorMetadataService;
	private final RDFsynchronizer synchronizer;
	private final TripleStoreService tripleStoreService;
	private final RDFserializer serializer;
	private final RDFharvester harvester;
	/**
	 * Read-only, and it joins the caller's transaction when there is one; both harvest and
	 * harvestProperties do their database reads in it.
	 */
	private final TransactionTemplate readOnlyTransaction;

	public CuratorHarvesterServiceImpl(MetadataService metadataService, CuratorMetadataService curatorMetadataService,
			RDFsynchronizer synchronizer, TripleStoreService tripleStoreService, RDFserializer serializer,
			PlatformTransactionManager transactionManager) {
		this.metadataService = metadataService;
		this.curatorMetadataService = curatorMetadataService;
		this.synchronizer = synchronizer;
		this.tripleStoreService = tripleStoreService;
		this.serializer = serializer;
		// Used when objects are written again; it shares this service's store, serializer and
		// transaction manager.
		this.harvester = new RDFresourceRDFharvester(tripleStoreService, transactionManager, serializer);
		DefaultTransactionDefinition definition = new DefaultTransactionDefinition(TransactionTemplate.PROPAGATION_REQUIRED);
		definition.setReadOnly(true);
		this.readOnlyTransaction = new TransactionTemplate(transactionManager, definition);
	}

	/**
	 * The full synchronization, then the property vocabularies; returns the number of objects
	 * changed.
	 */
	public int synchronize() throws QueryException {
		int count = synchronizer.synchronize();
		// Properties are synchronized here, not rewritten: insertOrUpdate decides for each
		// individual, so only the ones it reports as changed add to the count.
		return count + harvestProperties(true);
	}

	/**
	 * Passes a single resource to the synchronizer; no property pass follows.
	 */
	public int synchronize(RDFresource resource) {
		return synchronizer.synchronize(resource);
	}

	/**
	 * The count from harvest is only logged; these insert methods return nothing.
	 */
	public void insertAllAgencies(boolean synchronizeToCurator) {
		harvest("findAgencies", synchronizeToCurator);
	}

	public void insertAllModelComponentFrameworks(boolean synchronizeToCurator) {
		harvest("findModelComponentFrameworks", synchronizeToCurator);
	}

	public void insertAllModelComponents(boolean synchronizeToCurator) {
		harvest("findModelComponents", synchronizeToCurator);
	}

	public void insertProperties(boolean synchronizeToCurator) {
		try {
			harvestProperties(synchronizeToCurator);
		} catch (QueryException e) {
			// insertProperties declares no checked exception, so the serialization failure is
			// rethrown unchecked, keeping its cause.
			throw new IllegalStateException("Cannot harvest the curator properties", e);
		}
	}

	/**
	 * Each object found by the named query, synchronized or written again.
	 */
	private int harvest(final String namedQuery, final boolean synchronizeToCurator) {
		// The query and every write run inside this read-only transaction, so the resources stay
		// attached while they are serialized; the harvester's own read-only template joins it
		// because of PROPAGATION_REQUIRED.
		Integer count = readOnlyTransaction.execute(new TransactionCallback<Integer>() {
			public Integer doInTransaction(TransactionStatus status) {
				int count = 0;
				List<RDFresource> resources = metadataService.findObjectsByNamedQuery(namedQuery);
				for (RDFresource resource : resources) {
					// Exceptions from the synchronizer are not caught here and end the whole
					// harvest; only the rewrite path logs and skips a failing object.
					if (synchronizeToCurator)
						count += synchronizer.synchronize(resource);
					else
						try {
							count += harvester.insert(resource, true);
						} catch (QueryException e) {
							// The object is skipped and the loop goes on, so it adds nothing to
							// the count.
							LOG.warn("Cannot harvest " + resource.getRdfId() + ": " + e.getMessage());
						}
				}
				return count;
			}
		});
		LOG.info(namedQuery + ": " + count + " objects harvested");
		return count;
	}

	/**
	 * The vocabulary individuals of every property; synchronized, an individual whose statements
	 * are unchanged is left alone. Returns the number of individuals written.
	 */
	private int harvestProperties(final boolean synchronizeToCurator) throws QueryException {
		// The callback cannot throw a checked exception, so this one-element array carries the
		// QueryException out of the transaction.
		final QueryException[] failure = new QueryException[1];
		Map<String, List<Triple>> bySubject = readOnlyTransaction.execute(new TransactionCallback<Map<String, List<Triple>>>() {
			public Map<String, List<Triple>> doInTransaction(TransactionStatus status) {
				List<Triple> triples = new ArrayList<Triple>();
				try {
					for (Property.PropertyEnum name : Property.PropertyEnum.values()) {
						Property property = curatorMetadataService.findPropertyByName(name);
						// A property name with no stored property is skipped.
						if (property == null)
							continue;
						triples.addAll(serializer.serialize(property));
					}
				} catch (QueryException e) {
					// The first failure stops serialization; the triples gathered so far are still
					// grouped, but they are discarded when the failure is rethrown below.
					failure[0] = e;
				}
				return TripleUtils.groupBySubject(triples);
			}
		});
		// Rethrown only after the transaction has ended, since the callback itself returned
		// normally.
		if (failure[0] != null)
			throw failure[0];
		int count = 0;
		for (Map.Entry<String, List<Triple>> entry : bySubject.entrySet()) {
			if (synchronizeToCurator) {
				// true from insertOrUpdate counts the individual; false means it was left alone.
				if (tripleStoreService.insertOrUpdate(entry.getValue()))
					count++;
			} else {
				// Without synchronization, each subject's stored statements are removed before its
				// triples are inserted, so stale values of that individual do not remain; every
				// subject counts.
				tripleStoreService.removeAsSubject(entry.getKey());
				tripleStoreService.insert(entry.getValue());
				count++;
			}
		}
		LOG.info("Properties: " + count + " vocabulary values harvested");
		return count;
	}
}
