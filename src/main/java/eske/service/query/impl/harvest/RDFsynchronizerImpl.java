/*
 * Keeps the triple store in step with the relational metadata database, one registered Java type
 * at a time. The configs map is filled after construction in a fixed order, and each entry ties a
 * type to a named database query, a harvester and an RDF type. synchronize walks the map in that
 * order and calls synchronizeMany for each type. synchronizeMany loads the type's triple store
 * stubs and then, inside one read-only transaction, pairs each database object with a stub by UUID
 * or by URI; synchronizeOne then inserts, deprecates or skips. Stubs still unpaired afterwards are
 * deprecated if active, and all harvester counts add up to the returned total.
 */
package eske.service.query.impl.harvest;

import eske.model.Gateway;
import eske.model.GatewayImpl;
import eske.model.RDFresource;
import eske.model.RDFresourceStub;
import eske.model.metadata.DatasetImpl;
import eske.model.metadata.GridImpl;
import eske.model.metadata.LocationImpl;
import eske.model.metadata.Topic;
import eske.model.metadata.activities.ActivityImpl;
import eske.model.metadata.activities.observing.InstrumentTypeImpl;
import eske.model.metadata.activities.observing.PlatformTypeImpl;
import eske.model.metadata.curator.Agency;
import eske.model.metadata.curator.ComputingEnvironment;
import eske.model.metadata.curator.Model;
import eske.model.metadata.curator.ModelComponent;
import eske.model.metadata.curator.ModelComponentFramework;
import eske.model.metadata.dataaccess.DataAccessCapabilityImpl;
import eske.model.metadata.descriptive.ContactImpl;
import eske.model.query.OntoParsMap;
import eske.model.query.RDFparameters;
import eske.service.metadata.api.MetadataService;
import eske.service.query.api.QueryException;
import eske.service.query.api.RDFharvester;
import eske.service.query.api.RDFserializer;
import eske.service.query.api.RDFsynchronizer;
import eske.service.query.api.TripleStoreService;
import eske.service.query.impl.rdf.RDF;
import eske.service.query.impl.sesame.TripleStoreLanguageDriver;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.PostConstruct;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.safehaus.uuid.UUID;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.support.DefaultTransactionDefinition;
import org.springframework.transaction.support.TransactionCallback;
import org.springframework.transaction.support.TransactionTemplate;
import org.springframework.util.Assert;

@Service("rdfSynchronizer")
public class RDFsynchronizerImpl implements RDFsynchronizer
{
	private static final Log LOG = LogFactory.getLog(RDFsynchronizerImpl.class);

	/**
	 * Used here only to timestamp log messages.
	 */
	public static final SimpleDateFormat DATETIME_FORMATTER = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	/**
	 * Prepended to an object's RDF id to form the URI used for single-object lookups.
	 */
	private static final String PREFIX = OntoParsMap.getPrefix("esg")+":";

	protected MetadataService metadataService;
	protected TripleStoreService tripleStoreService;
	/**
	 * Wraps each batch of database reads and harvester calls in one read-only transaction.
	 */
	protected final TransactionTemplate readOnlyTransaction;
	protected final PlatformTransactionManager transactionManager;
	protected final Gateway gateway;
	protected final RDFserializer serializer;
	/**
	 * Keyed by concrete class; LinkedHashMap keeps insertion order, which fixes the order in which
	 * synchronize processes the types.
	 */
	protected final Map<Class, RDFsynchronizableObjectConfig> configs;

	@Autowired
	public RDFsynchronizerImpl
    (
    		MetadataService metadataService,
			@Qualifier("transactionManager")
			PlatformTransactionManager transactionManager,
    		@Qualifier("sesameService")
			TripleStoreService tripleStoreService,
			@Qualifier("rdfSerializer")
    		RDFserializer serializer,
    		Gateway gateway
    )
	{
		this.configs = new LinkedHashMap<>();
		this.metadataService = metadataService;
		this.tripleStoreService = tripleStoreService;
		this.serializer = serializer;
		this.gateway = gateway;
		this.transactionManager = transactionManager;
		// PROPAGATION_REQUIRED joins a transaction already open on the calling thread instead of
		// starting a new one.
		DefaultTransactionDefinition readOnlyDefinition = new DefaultTransactionDefinition(TransactionTemplate.PROPAGATION_REQUIRED);
		readOnlyDefinition.setReadOnly(true);
		this.readOnlyTransaction = new TransactionTemplate(transactionManager, readOnlyDefinition);
	}

	/*
	 * Add the object types that must be synchronized
	 */
	@PostConstruct
	public void config()
	{
		// One RDFresourceRDFharvester instance serves every generic type registered below;
		// gateways and datasets get their own harvesters, and only the dataset harvester also
		// receives the gateway.
		RDFresourceRDFharvester resourceRDFharvester = new RDFresourceRDFharvester(
				tripleStoreService, transactionManager, serializer);
		RDFharvester datasetRDFharvester = new DatasetRDFharvester(
				tripleStoreService, transactionManager, serializer, gateway);
		RDFharvester gatewayRDFharvester = new GatewayRDFharvester(
				tripleStoreService, transactionManager, serializer);
		// Registration order is synchronization order, so gateways go first and datasets last.
		// Registering a class a second time replaces its config but keeps its original position in
		// the map.
		addSynchronizableObject(new RDFsynchronizableObjectConfig(GatewayImpl.class, "findGateways", gatewayRDFharvester, RDF.ESG_GATEWAY));
		addSynchronizableObject(new RDFsynchronizableObjectConfig(Model.class, "findModels", resourceRDFharvester, RDF.ESG_MODEL));
		addSynchronizableObject(new RDFsynchronizableObjectConfig(ModelComponent.class, "findModelComponents", resourceRDFharvester, RDF.ESG_MODEL_COMPONENT));
		addSynchronizableObject(new RDFsynchronizableObjectConfig(ModelComponentFramework.class, "findModelComponentFrameworks", resourceRDFharvester, RDF.ESG_MODEL_COMPONENT_FRAMEWORK));
		addSynchronizableObject(new RDFsynchronizableObjectConfig(Agency.class, "findAgencies", resourceRDFharvester, RDF.ESG_AGENCY));
		addSynchronizableObject(new RDFsynchronizableObjectConfig(ComputingEnvironment.class, "findComputingEnvironments", resourceRDFharvester, RDF.ESG_COMPUTING_ENVIRONMENT));
		addSynchronizableObject(new RDFsynchronizableObjectConfig(DataAccessCapabilityImpl.class, "findDataAccessCapabilities", resourceRDFharvester, RDF.ESG_DATA_SERVICE));
		addSynchronizableObject(new RDFsynchronizableObjectConfig(ActivityImpl.class, "findActivities", resourceRDFharvester, RDF.ESG_ACTIVITY));
		addSynchronizableObject(new RDFsynchronizableObjectConfig(Topic.class, "findTopics", resourceRDFharvester, RDF.ESG_TOPIC));
		addSynchronizableObject(new RDFsynchronizableObjectConfig(GridImpl.class, "findGrids", resourceRDFharvester, RDF.ESG_GRID));
		addSynchronizableObject(new RDFsynchronizableObjectConfig(InstrumentTypeImpl.class, "findInstrumentTypes", resourceRDFharvester, RDF.ESG_INSTRUMENT_TYPE));
		addSynchronizableObject(new RDFsynchronizableObjectConfig(PlatformTypeImpl.class, "findPlatformTypes", resourceRDFharvester, RDF.ESG_PLATFORM_TYPE));
		addSynchronizableObject(new RDFsynchronizableObjectConfig(ContactImpl.class, "findContacts", resourceRDFharvester, RDF.ESG_CONTACT));
		addSynchronizableObject(new RDFsynchronizableObjectConfig(LocationImpl.class, "findLocations", resourceRDFharvester, RDF.ESG_LOCATION));
		addSynchronizableObject(new RDFsynchronizableObjectConfig(DatasetImpl.class, "findDatasetStubs", datasetRDFharvester, RDF.ESG_DATASET));
	}

	void addSynchronizableObject(RDFsynchronizableObjectConfig config)
	{
		// Keyed by getJavaType, so a lookup by an object's getClass() matches only that exact
		// class, not its subclasses.
		this.configs.put(config.getJavaType(), config);
	}

	@Override
	public int synchronize() throws QueryException
	{
		if (LOG.isInfoEnabled())
		{
			LOG.info("Start Synchronizing, time=" + new Date().toString());
		}
		int count = 0;
		long start = System.currentTimeMillis();
		for (Class clazz : this.configs.keySet())
		{
			RDFsynchronizableObjectConfig config = this.configs.get(clazz);
			if (LOG.isInfoEnabled())
			{
				LOG.info(DATETIME_FORMATTER.format(new Date()) + ": synchronizing objects of type:" + clazz + " > " + config.getRdfType());
			}
			long _start = System.currentTimeMillis();
			int _count = synchronizeMany(config);
			long _stop = System.currentTimeMillis();
			if (LOG.isInfoEnabled())
			{
				LOG.info("\t" + DATETIME_FORMATTER.format(new Date()) + ": done");
				// _count is the number of inserts and deprecations, not of objects scanned; the
				// guard avoids dividing by zero, and 3 changes in 150 ms would log 50 msecs.
				if (_count > 0)
				{
					LOG.info("\tNumber of objects=" + _count + " time/object=" + ((_stop - _start)/_count) + " msecs");
				}
			}
			count += _count;
		}
		long stop = System.currentTimeMillis();
		if (LOG.isInfoEnabled())
		{
			LOG.info("End Synchronizing: total number of objects harvested=" + count + ", elapsed time=" + ((stop-start)/1000.0) + " secs" +
					(count > 0 ?", average time/harvested object=" + ((stop-start)/count) + " msecs" : ""));
		}
		return count;
	}

	/**
	 * Synchronizes one object on demand. Its exact class must be registered, or Assert throws
	 * IllegalArgumentException before any transaction opens. Inside the read-only transaction the
	 * object is reloaded by UUID from the metadata service, so the comparison uses stored state
	 * rather than the passed instance. Its stub is then looked up by URI and synchronizeOne's
	 * count is returned; a failing lookup is logged and yields 0.
	 */
	public int synchronize(final RDFresource dbResource)
	{
		Assert.isTrue(this.configs.containsKey(dbResource.getClass()), "No harvester configuration found for resources of type: " + dbResource.getClass().getName());
		// The cast unboxes the Integer that the callback returns.
		return (int)this.readOnlyTransaction.execute(new TransactionCallback()
		{
			@Override
			public Object doInTransaction(TransactionStatus status)
			{
				Class clazz = dbResource.getClass();
				Assert.notNull(configs.get(clazz), "No harvester specified for resource of type: "+clazz.getName());
				RDFharvester harvester = configs.get(clazz).getHarvester();
				UUID uuid = dbResource.getIdentifier();
				String uri = PREFIX + dbResource.getRdfId();
				RDFresource _dbResource = (RDFresource) metadataService.getObject(clazz, uuid);
				try
				{
					RDFresource tsResource = getTripleStoreObjectStub(uri);
					return synchronizeOne(_dbResource, tsResource, harvester);
				}
				catch (QueryException e)
				{
					LOG.warn(e.getMessage());
					return 0;
				}
			}
		});
	}

	/**
	 * Returns the summed harvester counts for one type. The stub map is consumed: every paired
	 * stub is removed, so after the callback only triple store objects of this type with no
	 * database counterpart remain. Their deprecations run after the transaction callback has
	 * returned.
	 */
	private int synchronizeMany(final RDFsynchronizableObjectConfig config) throws QueryException
	{
		// Stubs of this RDF type, keyed by the database UUID recorded in the triple store.
		final Map<UUID, RDFresource> tsStubs = getTripleStoreResourcesHarvestedFromDatabase(config.getRdfType());
		int count = 0;
		// Synchronize DB resources from database
		final Class clazz = config.getJavaType();
		Assert.notNull(this.configs.get(clazz), "No harvester specified for resource of type: "+clazz.getName());
		final RDFharvester harvester = this.configs.get(clazz).getHarvester();
		count += ((Integer)this.readOnlyTransaction.execute(new TransactionCallback()
		{
			@Override
			public Object doInTransaction(TransactionStatus status)
			{
				long start = System.currentTimeMillis();
				//find all objects of this class type in the database
				//and synchronize their metadata with triple store
				int count = 0;
				List<RDFresource> dbResources = metadataService.findObjectsByNamedQuery(config.getDbQuery());
				if (LOG.isDebugEnabled())
				{
					LOG.debug("# of database resources found: "+dbResources.size());
				}
				for (RDFresource dbResource: dbResources)
				{
					try
					{
						UUID uuid = dbResource.getIdentifier();
						// A stub found by UUID is checked against the database RDF id below.
						// Without one, the URI lookup may still find the object or return null for
						// an object that was never harvested.
						RDFresource tsResource = tsStubs.get(uuid);
						//resource not found, get it using its URI
						if (tsResource == null)
						{
							//get triple store resource from its URI
							String uri = PREFIX + dbResource.getRdfId();
							tsResource = getTripleStoreObjectStub(uri);
						}
						//resource found using its UUID: compare their URIs
						else
						{
							// Assert throws IllegalArgumentException, which the catch below logs.
							// A mismatch therefore skips only this object.
							Assert.isTrue(tsResource.getRdfId().equals(dbResource.getRdfId()), "URI mismatch: dbResource="+dbResource.getRdfId()+" tsResource="+tsResource.getRdfId());
						}
						// synchronizeOne catches its own QueryException, so a QueryException
						// caught in this loop comes only from the URI lookup.
						count += synchronizeOne(dbResource, tsResource, harvester);
						// Removing the paired stub keeps it out of the deprecation loop that
						// follows.
						if (tsStubs.containsKey(uuid))
						{
							tsStubs.remove(uuid);
						}
					}
					catch (QueryException e)
					{
						LOG.warn(e.getMessage());
					}
					catch (IllegalArgumentException e)
					{
						LOG.warn(e.getMessage());
						// A stub whose URI does not match is also dropped, so neither side changes
						// for this UUID.
						tsStubs.remove(dbResource.getIdentifier());
					}
				}
				long stop = System.currentTimeMillis();
				if (LOG.isDebugEnabled() && dbResources.size() > 0)
				{
					LOG.debug("Time per DB resource="+((stop-start)/dbResources.size()) + " msecs");
				}
				return count;
			}
		})).intValue();
		// Deprecate remaining active triple store resources not found in the database
		for (UUID uuid : tsStubs.keySet())
		{
			RDFresource tsResource = tsStubs.get(uuid);
			// Stubs that carry a version value are already inactive and are left alone.
			if (tsResource.isActive())
			{
				if(LOG.isInfoEnabled())
				{
					LOG.info("Deprecating triple store object: " + tsResource.getRdfId() + " that is not found or active in the database");
				}
				count += config.getHarvester().deprecate(tsResource);
			}
		}
		return count;
	}

	/**
	 * Decides one pair and returns the harvester's count, or 0 when nothing is done. With no stub,
	 * an active database object is inserted. With a stub and both dates set, a later database date
	 * either reinserts an active database object or deprecates a still-active stub of an inactive
	 * one. A missing date, an older or equal database date, and a harvester QueryException all
	 * give 0.
	 */
	private int synchronizeOne(RDFresource dbResource, RDFresource tsResource, RDFharvester harvester)
	{
		Class clazz = dbResource.getClass();
		if (LOG.isDebugEnabled())
		{
			LOG.debug("Processing DB resource="+dbResource.getIdentifier()+" class="+clazz);
		}
		try
		{
			if (tsResource == null)
			{
				// db object is active and does not exist in triple store => create
				if (dbResource.isActive())
				{
					if (LOG.isDebugEnabled())	LOG.debug("Inserting database object: "+dbResource.getRdfId()+" not found in the triple store");
					return harvester.insert(dbResource, true);
				}
			}
			else
			{
				Date dbDate = dbResource.getDateUpdated();
				Date tsDate = tsResource.getDateUpdated();
				if (tsDate != null && dbDate != null)
				{
					// Truncates the database object's own Date to whole seconds, so 10:00:05.730
					// becomes 10:00:05.000 and is not after a stub dated 10:00:05.
					dbDate.setTime((dbDate.getTime()/1000)*1000); //cut-off the miliseconds attribute
					if (LOG.isTraceEnabled())	LOG.trace("Database date="+dbDate+" triple store date="+tsDate);
					if (dbDate.after(tsDate))
					{
						// active DB resource: re-insert it
						if (dbResource.isActive())
						{
							if (LOG.isDebugEnabled())	LOG.debug("Inserting database object: "+dbResource.getRdfId()+" that has been recently updated");
							return harvester.insert(dbResource, true);
						}
						else
						{
							// active tsResource. deprecate it
							if (tsResource.isActive())
							{
								if(LOG.isDebugEnabled())	LOG.debug("Deprecating triple store object: "+tsResource.getRdfId()+" that is not active in the database");
								return harvester.deprecate(tsResource);
							}
						}
					}
					else
					{
						// triple store resource is up to date. do nothing
						if (LOG.isTraceEnabled())	LOG.trace("Triple Store resource is more up to date, no action taken");
					}
				}
			}
			return 0;
		}
		catch (QueryException e)
		{
			LOG.warn(e.getMessage());
			return 0;
		}
	}

	//Return the triple store resources of the given type keyed by their database identifiers.
	//Note: In case the same identifier corresponds to more than one records, only last in the list is maintained
	private Map<UUID, RDFresource> getTripleStoreResourcesHarvestedFromDatabase(String type) throws QueryException
	{
		Map<UUID, RDFresource> stubs = new HashMap<UUID, RDFresource>();
		String uri = OntoParsMap.encodeNamespace(type);
		TripleStoreLanguageDriver driver = this.tripleStoreService.getTripleStoreLanguageDriver();
		String query = driver.buildGetStubsQuery(uri);
		if (LOG.isDebugEnabled()) LOG.debug("Executing stub query:"+query);
		// Each row is read by position as uri, uuid, date and version.
		List<String[]> results = this.tripleStoreService.executeTupleQuery(query, driver.getQueryLanguage(), true);
		for (String[] result: results)
		{
			RDFresourceStub stub = buildStub(result[0],result[1],result[2],result[3]);
			// Rows without a UUID cannot be paired by identifier and are skipped.
			if (stub.getIdentifier() != null)
			{
				stubs.put(stub.getIdentifier(), stub);
			}
		}
		return stubs;
	}

	/**
	 * Looks up one individual by URI. No rows gives null, one row gives a stub, and more than one
	 * throws QueryException, which the callers log.
	 */
	private RDFresource getTripleStoreObjectStub(String individualUri) throws QueryException
	{
		String uri = OntoParsMap.encodeNamespace(individualUri);
		TripleStoreLanguageDriver driver = this.tripleStoreService.getTripleStoreLanguageDriver();
		String query = driver.buildGetIndividualStubQuery(uri);
		if (LOG.isDebugEnabled()) LOG.debug("Executing stub query:"+query);
		List<String[]> results = this.tripleStoreService.executeTupleQuery(query, driver.getQueryLanguage(), true);
		if (results.size() == 0)
		{
			return null;
		}
		else if (results.size() == 1)
		{
			String[] result = results.get(0);
			// The stub takes the encoded lookup URI instead of the row's first column.
			return buildStub(uri, result[1], result[2], result[3]);
		}
		else
		{
			throw new QueryException("Query returned too many results="+results.size()+", expected=1");
		}
	}

	/**
	 * Builds a stub from query row values. The first four characters of the URI are dropped to
	 * form the RDF id, and a missing UUID gives a null identifier.
	 */
	private RDFresourceStub buildStub(String _uri, String _uuid, String _date, String _version)
	{
		String rdfId = _uri.substring(4);
		UUID uuid = _uuid != null ? new UUID(_uuid) : null;
		// Stays at the current time when the date is null or unparseable, so any earlier database
		// date will not count as newer.
		Date dateUpdated = new Date();
		try
		{
			// Locks the shared formatter while parsing, because SimpleDateFormat keeps mutable
			// parse state.
			synchronized (RDFparameters.XSD_DATETIME_FORMATTER) {
				dateUpdated = RDFparameters.XSD_DATETIME_FORMATTER.parse(_date);
			}
		}
		catch (ParseException | NullPointerException e)
		{
		}
		// A stub with no version value counts as active; any version value marks it deprecated.
		boolean active = _version == null;
		return new RDFresourceStub(rdfId, uuid, dateUpdated, active);
	}
}
