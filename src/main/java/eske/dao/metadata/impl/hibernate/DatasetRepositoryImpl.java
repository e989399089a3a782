/*
 * Reads and writes dataset metadata and its reference vocabularies through Hibernate, mostly by
 * running named queries whose text lives in the mapping configuration. Lookups by persistent
 * identifier take two steps: the injected FindResourceIdentifierByPersistentIdentifierQuery first
 * turns the identifier into a primary key in the current session, then that same session loads the
 * DatasetImpl. Collection lookups convert each ObjectIdentity to its UUID and bind the whole list
 * to a named query inside a HibernateTemplate callback. The single-entity finders share one rule:
 * they return the entity only when the query yields exactly one row, and null otherwise; enum
 * criteria are bound as their ordinal positions.
 */
package eske.dao.metadata.impl.hibernate;

import eske.dao.metadata.api.DatasetRepository;
import eske.model.ObjectIdentity;
import eske.model.metadata.DataFormat;
import eske.model.metadata.Dataset;
import eske.model.metadata.DatasetImpl;
import eske.model.metadata.DatasetVersionImpl;
import eske.model.metadata.Location;
import eske.model.metadata.PersistentIdentifier;
import eske.model.metadata.PhysicalDomain;
import eske.model.metadata.Taxonomy;
import eske.model.metadata.TimeFrequency;
import eske.model.metadata.Topic;
import eske.model.metadata.activities.modeling.Ensemble;
import eske.model.metadata.activities.modeling.Experiment;
import eske.model.metadata.activities.observing.InstrumentType;
import eske.model.metadata.activities.observing.PlatformType;
import eske.model.metadata.activities.project.Project;
import eske.model.metadata.descriptive.Contact;
import eske.model.metadata.inventory.LogicalFile;
import eske.model.metadata.inventory.StandardName;
import eske.model.metadata.inventory.StandardNameType;
import eske.model.metadata.inventory.Unit;
import eske.model.metadata.inventory.Variable;
import eske.service.metadata.api.ObjectNotFoundException;
import eske.utils.hibernate.UUIDUserType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hibernate.Hibernate;
import org.hibernate.Query;
import org.hibernate.Session;
import org.safehaus.uuid.UUID;
import org.springframework.orm.hibernate3.HibernateCallback;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

/**
 * Implementation of {@link DatasetRepository} based on Hibernate.
 *
 */
public class DatasetRepositoryImpl extends HibernateDaoSupport implements DatasetRepository
{

    /**
     * Shared logger for debug traces of stores, deletes and finder result counts.
     */
    private static final Log LOG = LogFactory.getLog(DatasetRepositoryImpl.class);

    /**
     * Turns a PersistentIdentifier into a primary key. It is set only by the constructor and used
     * by findBy and datasetExists, each of which passes it the session that it then loads from.
     */
    private FindResourceIdentifierByPersistentIdentifierQuery findResourceIdentifierByPersistentIdentifierQuery;

    /**
     * Constructs the object instance without Hibernate sessionFactory initialization.
     */
    public DatasetRepositoryImpl(FindResourceIdentifierByPersistentIdentifierQuery findDatasetIdentifierByPersistentIdentifierQuery)
    {
        // The session factory is not set here; HibernateDaoSupport has to receive it separately,
        // and until it does, none of the data-access methods below can run.
        this.findResourceIdentifierByPersistentIdentifierQuery = findDatasetIdentifierByPersistentIdentifierQuery;
    }

    /**
     * {@inheritDoc}
     */
    public Dataset get(final ObjectIdentity datasetIdentity)
    {
        // HibernateTemplate.get returns null rather than throwing when no DatasetImpl row has this
        // key, so the null check below turns a miss into ObjectNotFoundException carrying the
        // requested identity; callers of this method never receive null.
        Dataset result = (Dataset) getHibernateTemplate().get(DatasetImpl.class, datasetIdentity.getIdentifier());
        if (result == null)
        {
            throw new ObjectNotFoundException(datasetIdentity);
        }
        return result;
    }

    /**
     * {@inheritDoc}
     */
    public Collection<Dataset> get(final Collection<ObjectIdentity> datasetIdentities)    {
        // Nothing checks that every requested identity produced a dataset, so the returned list
        // may be shorter than the input collection.
        List<Dataset> datasetList = null;

        // executeFind runs the callback in a session managed by the template and hands back the
        // List the callback returns.
        datasetList = getHibernateTemplate().executeFind(new HibernateCallback() {
            public Object doInHibernate(Session session) {

                // first get the query
                Query query=session.getNamedQuery("findDatasetsById");

                List<UUID> ids;
                // Presized to the input count, since exactly one UUID is added per identity.
                ids = new ArrayList<UUID>(datasetIdentities.size());

                //get the identifiers to pass as parameter
                for(ObjectIdentity objectIdentity:datasetIdentities )    {
                    // Each identifier must be a UUID; any other identifier type makes this cast
                    // throw ClassCastException before the query runs.
                    ids.add((UUID)objectIdentity.getIdentifier());
                }

                // setParameterList binds the whole list to the datasetIds parameter, and Hibernate
                // expands it into one placeholder per element.
                query.setParameterList("datasetIds", ids);

                //execute using list, could also use query.iterate()

                return query.list();
            }
        });

        return datasetList;
    }

    /**
     * {@inheritDoc}
     */
    public Collection<Dataset> getWithFilteredLogicalFiles(final Collection<ObjectIdentity> datasetVersionIdentities, final String logicalFileNamePattern) {
        // Same collection pattern as get(Collection), but the identities are dataset version
        // identifiers and a logical file name pattern is bound as well.
        List<Dataset> datasetList = null;

        datasetList = getHibernateTemplate().executeFind(new HibernateCallback() {
            public Object doInHibernate(Session session) {

                // first get the query
                Query query=session.getNamedQuery("findDatasetVersionsById");

                List<UUID> ids;
                ids = new ArrayList<UUID>(datasetVersionIdentities.size());

                //get the identifiers to pass as parameter
                for(ObjectIdentity objectIdentity : datasetVersionIdentities )    {
                    // As in get(Collection), a non-UUID identifier fails this cast.
                    ids.add((UUID)objectIdentity.getIdentifier());
                }

                query.setParameterList("datasetVersionIds", ids);
                // A null pattern is bound as the empty string, so the query always receives a
                // non-null String; what an empty pattern matches is decided by the named query.
                query.setParameter("logicalFileNamePattern", logicalFileNamePattern == null ? "" : logicalFileNamePattern);

                //execute using list, could also use query.iterate()

                return query.list();
            }
        });

        return datasetList;
    }

    /**
     * {@inheritDoc}
     */
    public Collection<LogicalFile> getFilteredLogicalFiles(final Dataset dataset, final String logicalFileNamePattern, final Collection<ObjectIdentity> variableIdentities) {
        // Exactly one of the four branches below runs, because they split on two tests: whether
        // the pattern is null or empty, and whether variableIdentities is empty. For example,
        // pattern "" with one variable id selects the third branch, so logicalFileList is always
        // assigned before the return. variableIdentities must be non-null, since isEmpty is called
        // on it in every condition.
        List<LogicalFile> logicalFileList = null;

        //if no name filter or variable filter, return all associated logical files.
        if ( ( logicalFileNamePattern == null || logicalFileNamePattern.equals("") ) && variableIdentities.isEmpty() ) {
            logicalFileList = getHibernateTemplate().executeFind(new HibernateCallback() {
                public Object doInHibernate(Session session) {
                    // first get the query
                    Query query=session.getNamedQuery("findLogicalFilesForDatasetVersion");

                    // Each branch binds the id of the dataset's current version with the UUID
                    // custom type; getCurrentDatasetVersion must not return null, and only that
                    // version's files are searched.
                    query.setParameter("datasetVersionId", dataset.getCurrentDatasetVersion().getIdentifier(), Hibernate.custom(UUIDUserType.class) );

                    //execute using list, could also use query.iterate()

                    return query.list();
                }
            });
        }

        //if no variable filter but name filter, return those logical files whose name matches the pattern
        if ( ( logicalFileNamePattern != null && !logicalFileNamePattern.equals("") ) && variableIdentities.isEmpty() ) {
            logicalFileList = getHibernateTemplate().executeFind(new HibernateCallback() {
                public Object doInHibernate(Session session) {
                    // first get the query
                    Query query=session.getNamedQuery("findLogicalFilesForDatasetVersionWithFilteredNames");

                    query.setParameter("datasetVersionId", dataset.getCurrentDatasetVersion().getIdentifier(), Hibernate.custom(UUIDUserType.class) );
                    // The pattern is passed exactly as given; no wildcard is added here, unlike
                    // findLikeProject, which appends '%'.
                    query.setParameter("logicalFileNamePattern", logicalFileNamePattern);

                    //execute using list, could also use query.iterate()

                    return query.list();
                }
            });
        }

        //if no name filter but variable filter, return those logical files which contain the variables
        if ( ( logicalFileNamePattern == null || logicalFileNamePattern.equals("") ) && !variableIdentities.isEmpty() ) {
            logicalFileList = getHibernateTemplate().executeFind(new HibernateCallback() {
                public Object doInHibernate(Session session) {
                    // first get the query
                    Query query=session.getNamedQuery("findLogicalFilesForDatasetVersionWithFilteredVaraibles");

                    query.setParameter("datasetVersionId", dataset.getCurrentDatasetVersion().getIdentifier(), Hibernate.custom(UUIDUserType.class) );

                    // Collects the variable UUIDs; as elsewhere, a non-UUID identifier fails the
                    // cast.
                    List<UUID> variableUUIDList = new ArrayList<UUID>();
                    for (ObjectIdentity objectIdentity : variableIdentities) {
                        variableUUIDList.add((UUID)objectIdentity.getIdentifier());
                    }

                    // The list is bound with the same UUID custom type as datasetVersionId, so
                    // each element is written in the same form.
                    query.setParameterList("variableIdentities", variableUUIDList, Hibernate.custom(UUIDUserType.class));

                    //execute using list, could also use query.iterate()

                    return query.list();
                }
            });
        }

        //if name filter and variable filter
        if ( ( logicalFileNamePattern != null && !logicalFileNamePattern.equals("") ) && !variableIdentities.isEmpty() ) {
            // Both filters are bound to a single named query rather than applied one after the
            // other in Java.
            logicalFileList = getHibernateTemplate().executeFind(new HibernateCallback() {
                public Object doInHibernate(Session session) {
                    // first get the query
                    Query query=session.getNamedQuery("findLogicalFilesForDatasetVersionWithFilteredNamesAndVariables");

                    query.setParameter("datasetVersionId", dataset.getCurrentDatasetVersion().getIdentifier(), Hibernate.custom(UUIDUserType.class) );
                    query.setParameter("logicalFileNamePattern", logicalFileNamePattern);

                    List<UUID> variableUUIDList = new ArrayList<UUID>();
                    for (ObjectIdentity objectIdentity : variableIdentities) {
                        variableUUIDList.add((UUID)objectIdentity.getIdentifier());
                    }

                    query.setParameterList("variableIdentities", variableUUIDList, Hibernate.custom(UUIDUserType.class));

                    //execute using list, could also use query.iterate()

                    return query.list();
                }
            });
        }

        return logicalFileList;
    }

    /**
     * {@inheritDoc}
     */
    public Dataset findBy(PersistentIdentifier identifierCriteria)
    {
        // Both steps use the one session from getSession, so the key lookup and the load share a
        // persistence context. Unlike get(ObjectIdentity), a miss here returns null instead of
        // throwing.
        Session session = getSession();
        Serializable datasetId = findResourceIdentifierByPersistentIdentifierQuery.find(session, identifierCriteria);
        Dataset result = null;
        if (datasetId != null)
        {
            result = (Dataset) session.get(DatasetImpl.class,datasetId);
        }
        return result;
    }

    public Dataset findByVersion(Serializable datasetVersionIdentifier )    {
        Dataset result = null;

        // Loads the version rather than the dataset and then navigates to its owning dataset;
        // unlike get(ObjectIdentity), the exception thrown on a miss carries no identity.
        DatasetVersionImpl datasetVersionImpl = (DatasetVersionImpl)getSession().get(DatasetVersionImpl.class,datasetVersionIdentifier);

        if (datasetVersionImpl == null)    {
            throw new ObjectNotFoundException();
        }

        result = datasetVersionImpl.getDataset();

        return result;
    }

    /* checks if a persistent identifier exists for a dataset. */
    public boolean datasetExists(PersistentIdentifier identifierCriteria)
    {
        // Only the key lookup runs; the dataset itself is never loaded, so any non-null key counts
        // as existing.
        Session session = getSession();
        Serializable datasetId = findResourceIdentifierByPersistentIdentifierQuery.find(session, identifierCriteria);
        if (datasetId != null)
        {
            return true;
        }
        return false;
    }

    /* Stores a {@link Dataset} instance. */
    public void storeDataset(Dataset dataset) {

        LOG.debug("Storing dataset: " + dataset);

        // saveOrUpdate inserts a transient instance and updates a persistent or detached one, so
        // one call serves both creation and modification.
        getHibernateTemplate().saveOrUpdate(dataset);
    }

    /* Deletes the given dataset. */
    public void deleteDataset(Dataset dataset) {

        LOG.debug("Deleting dataset: " + dataset);

        // Nothing here removes related versions or files explicitly.
        getHibernateTemplate().delete(dataset);
    }

    /*
    * Finds the standard name with the given name and type, or null if there is no single match.
    */
    public StandardName findStandardName(String name, StandardNameType type){

        Query query = getSession().getNamedQuery("findStandardNameByNameAndType");
        query.setString("name", name);
        // The enum is bound by its ordinal, so reordering the StandardNameType constants changes
        // which stored rows match.
        query.setInteger("type", type.ordinal());
        List<StandardName> results = query.list();
        LOG.debug("standardName results: " + results.size());
        // Exactly one row is required; two matches return null rather than the first element, so
        // duplicate entries make the name unresolvable here.
        if (results.size() == 1)
        {
            return results.get(0);
        }
        return null;
    }

    public Collection<Variable> findVariablesByStandardName(String name, StandardNameType type){
        Query query = getSession().getNamedQuery("findVariablesByStandardName");
        query.setString("name", name);
        query.setInteger("type", type.ordinal());
        // Unlike findStandardName, every matching variable is returned, possibly none, and the
        // list from query.list is handed back as it is.
        List<Variable> results = query.list();
        LOG.debug("variable by standardName results: " + results.size());

        return results;
    }

    /*
    * Finds the unit with the given symbol, or null if there is no single match.
    */
    public Unit findUnit(String symbol) {

        Query query = getSession().getNamedQuery("findUnitBySymbol");
        query.setString("symbol", symbol);
        // Zero or several units sharing the symbol both end in null below.
        List<Unit> results = query.list();
        LOG.debug("unit results: " + results.size());
        if (results.size() == 1)
        {
            return results.get(0);
        }
        return null;
    }

    /*
    * Finds the data format with the given name, or null if there is no single match.
    */
    public DataFormat findDataFormat(String name) {

        Query query = getSession().getNamedQuery("findDataFormatByName");
        query.setString("name", name);
        // Same exactly-one-row rule as findUnit; the name is the only criterion.
        List<DataFormat> results = query.list();
        if (results.size() == 1)    {
            return results.get(0);
        }
        return null;
    }

    /*
    * Finds the time frequency with the given name, or null if there is no single match.
    */
    public TimeFrequency findTimeFrequency(String name) {

        Query query = getSession().getNamedQuery("findTimeFrequencyByName");
        query.setString("name", name);
        List<TimeFrequency> results = query.list();
        if (results.size() == 1)    {
            return results.get(0);
        }
        return null;
    }

    /**
    * {@inheritDoc}
    */
    public PhysicalDomain findPhysicalDomain(String name) {

        Query query = getSession().getNamedQuery("findPhysicalDomainByName");
        query.setString("name", name);
        // A name shared by two physical domains returns null, just as an unknown name does.
        List<PhysicalDomain> results = query.list();
        if (results.size() == 1)    {
            return results.get(0);
        }
        return null;
    }

    /**
    * {@inheritDoc}
    */
    public InstrumentType findInstrumentType(String name) {

        // first get the query
        Query query = getSession().getNamedQuery("findInstrumentTypeByName");
        query.setString("name", name);

        // list the results
        List<InstrumentType> results = query.list();
        // Starts as null and is replaced only when exactly one instrument type matches.
        InstrumentType resultToReturn  = null;
        if (results.size() == 1)    {
            resultToReturn = results.get(0);
        }

        return resultToReturn;
    }

    public Collection<InstrumentType> getAllInstrumentTypes() {
        // loadAll returns every InstrumentType row, with no filtering or ordering applied here.
        return getHibernateTemplate().loadAll(InstrumentType.class);
    }


    /**
    * {@inheritDoc}
    */
    public PlatformType findPlatformType(String name) {

        // first get the query
        Query query = getSession().getNamedQuery("findPlatformTypeByName");
        query.setString("name", name);

        // list the results
        List<PlatformType> results = query.list();
        PlatformType resultToReturn  = null;

        if (results.size() == 1)    {
            resultToReturn = results.get(0);
        }

        return resultToReturn;
    }

    public Collection<PlatformType> getAllPlatformTypes() {
        // Like getAllInstrumentTypes, loads every row of the type.
        return getHibernateTemplate().loadAll(PlatformType.class);
    }

    public Collection<Location> getAllLocations() {
        return getHibernateTemplate().loadAll(Location.class);
    }

    public Topic findTopic(String name, Taxonomy topicType) {
        // first get the query
        Query query = getSession().getNamedQuery("findTopicByNameAndTaxonomy");
        query.setString("name", name);
        // The taxonomy is bound as its ordinal, so the same name under another taxonomy does not
        // count as a match; findLocation uses the same scheme.
        query.setInteger("taxonomy", topicType.ordinal());

        // list the results
        List<Topic> results = query.list();
        Topic resultToReturn  = null;

        if (results.size() == 1)    {
            resultToReturn = results.get(0);
        }

        return resultToReturn;
    }

    public Collection<Topic> findTopics(Taxonomy topicType)    {
        // get the query
        Query query = getSession().getNamedQuery("findTopicsByType");
        // Returns all topics whose type has this ordinal, possibly an empty list; the parameter
        // here is named type, not taxonomy as in findTopic.
        query.setInteger("type", topicType.ordinal());

        // list the results
        List<Topic> results = query.list();

        return results;
    }

    public Project findProject(String name) {

        // first get the query
        Query query = getSession().getNamedQuery("findProjectByName");
        query.setString("name", name);

        // list the results
        List<Project> results = query.list();
        Project resultToReturn  = null;

        if (results.size() == 1)    {
            resultToReturn = results.get(0);
        }

        return resultToReturn;
    }

    public Contact findContact(String firstName, String lastName)    {

        // first get the query
        Query query = getSession().getNamedQuery("findContactByName");
        query.setString("firstName", firstName);
        // Both names are bound; if the pair returns two contacts, the result is null.
        query.setString("lastName", lastName);

        // list the results
        List<Contact> results = query.list();
        Contact resultToReturn  = null;

        if (results.size() == 1)    {
            resultToReturn = results.get(0);
        }

        return resultToReturn;
    }

    public Project findLikeProject(String name) {

        // first get the query
        Query query = getSession().getNamedQuery("findProjectByLikeName");
        // Appends '%' so the named query receives a prefix pattern: "Ocean" becomes "Ocean%". If
        // the prefix matches two projects the method returns null, so the prefix must single out
        // one project.
        query.setString("name", name + '%');

        // list the results
        List<Project> results = query.list();
        Project resultToReturn  = null;

        if (results.size() == 1)    {
            resultToReturn = results.get(0);
        }

        return resultToReturn;
    }

    public Collection<Project> getAllProjects() {
        // Loads every Project row.
        return getHibernateTemplate().loadAll(Project.class);
    }

    public Location findLocation(String name, Taxonomy topicType) {
        // first get the query
        Query query = getSession().getNamedQuery("findLocationByNameAndTaxonomy");
        query.setString("name", name);
        // The same lookup by name and taxonomy ordinal as findTopic, run against locations.
        query.setInteger("taxonomy", topicType.ordinal());

        // list the results
        List<Location> results = query.list();
        Location resultToReturn  = null;

        if (results.size() == 1)    {
            resultToReturn = results.get(0);
        }

        return resultToReturn;
    }

    public Experiment findExperiment(String name) {
        // first get the query
        Query query = getSession().getNamedQuery("findExperimentByName");
        query.setString("name", name);

        // list the results
        List<Experiment> results = query.list();
        Experiment resultToReturn  = null;

        if (results.size() == 1)    {
            resultToReturn = results.get(0);
        }

        return resultToReturn;
    }

    public Experiment findExperimentByShortName(String shortName) {
        // first get the query
        Query query = getSession().getNamedQuery("findExperimentByShortName");
        // A separate named query keyed on the short name; zero or several matches give null, as in
        // findExperiment.
        query.setString("shortName", shortName);

        // list the results
        List<Experiment> results = query.list();
        Experiment resultToReturn  = null;

        if (results.size() == 1)    {
            resultToReturn = results.get(0);
        }

        return resultToReturn;
    }

    public Ensemble findEnsemble(String name) {
        // first get the query
        Query query = getSession().getNamedQuery("findEnsembleByName");
        // Exactly-one-row rule again; an ensemble name that occurs twice cannot be resolved here.
        query.setString("name", name);

        // list the results
        List<Ensemble> results = query.list();
        Ensemble resultToReturn  = null;

        if (results.size() == 1)    {
            resultToReturn = results.get(0);
        }

        return resultToReturn;
    }

    public List<Dataset> getPublishedDatasets() {
        // Runs the parameterless named query and returns its list directly.
        return getSession().getNamedQuery("findDatasetStubs").list();
    }

}
