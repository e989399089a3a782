/*
 * Reads and writes the metadata catalog: dataset trees, annotations, logical files, activities,
 * controlled vocabularies and gateways. Reads go through the inherited Hibernate helpers or the
 * repositories, and most writes are saveOrUpdate calls. Deleting a dataset first collects its
 * subtree and clears what refers to it, then detaches it from its parent before the repository
 * deletes it. Every annotation change works out which administrators to tell and publishes an
 * AnnotationEvent through the publisher that Spring sets after construction. File searches narrow
 * datasets by identifiers and activities, then query the files of their current versions through
 * HQL built from the optional filters.
 */
package eske.service.metadata.impl.spring;

import eske.dao.api.PersistentObjectDao;
import eske.dao.metadata.api.DatasetRepository;
import eske.dao.metadata.api.LogicalFileRepository;
import eske.dao.metadata.api.ResourceRepository;
import eske.event.AnnotationEvent;
import eske.model.Gateway;
import eske.model.GatewayImpl;
import eske.model.ObjectIdentity;
import eske.model.ObjectIdentityImpl;
import eske.model.metadata.Annotation;
import eske.model.metadata.DataFormat;
import eske.model.metadata.DataFormatImpl;
import eske.model.metadata.DataProductType;
import eske.model.metadata.Dataset;
import eske.model.metadata.DatasetCitation;
import eske.model.metadata.DatasetImpl;
import eske.model.metadata.DatasetVersion;
import eske.model.metadata.GridImpl;
import eske.model.metadata.MetadataProfile;
import eske.model.metadata.PhysicalDomain;
import eske.model.metadata.Resource;
import eske.model.metadata.ResourceImpl;
import eske.model.metadata.Tag;
import eske.model.metadata.Taxonomy;
import eske.model.metadata.TimeFrequency;
import eske.model.metadata.Topic;
import eske.model.metadata.activities.ActivityImpl;
import eske.model.metadata.activities.modeling.EnsembleImpl;
import eske.model.metadata.activities.modeling.ExperimentImpl;
import eske.model.metadata.activities.modeling.ForcingImpl;
import eske.model.metadata.activities.observing.CampaignImpl;
import eske.model.metadata.activities.project.Project;
import eske.model.metadata.activities.project.ProjectImpl;
import eske.model.metadata.dataaccess.DataNodeImpl;
import eske.model.metadata.dataaccess.DatasetAccessPointImpl;
import eske.model.metadata.dataaccess.FileAccessPointImpl;
import eske.model.metadata.dataaccess.StorageType;
import eske.model.metadata.descriptive.Contact;
import eske.model.metadata.inventory.LogicalFileImpl;
import eske.model.metadata.inventory.StandardNameImpl;
import eske.model.metadata.inventory.UnitImpl;
import eske.model.metadata.inventory.VariableImpl;
import eske.model.security.Group;
import eske.model.security.Operation;
import eske.model.security.Principal;
import eske.model.security.Status;
import eske.model.security.User;
import eske.service.metadata.api.IdentifierService;
import eske.service.metadata.api.MetadataService;
import eske.service.metadata.api.ObjectNotFoundException;
import eske.utils.hibernate.UUIDUserType;

import java.net.URI;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hibernate.Hibernate;
import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.proxy.HibernateProxy;
import org.safehaus.uuid.UUID;
import org.springframework.context.ApplicationEventPublisher;
import org.springframework.context.ApplicationEventPublisherAware;
import org.springframework.orm.hibernate3.HibernateCallback;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.support.TransactionSynchronizationAdapter;
import org.springframework.transaction.support.TransactionSynchronizationManager;
import org.springframework.util.Assert;

/**
 * {@link MetadataService} over the metadata repositories and Hibernate. Each call runs in the
 * caller's transaction, or in its own when there is none. Lookups of one object by identity throw
 * {@link ObjectNotFoundException} on a miss; finders by name return null.
 */
@Transactional
public class MetadataServiceImpl extends MetadataHibernateSupport implements MetadataService,
		ApplicationEventPublisherAware {

	/**
	 * Records dataset and annotation deletions.
	 */
	private static final Log LOG = LogFactory.getLog(MetadataServiceImpl.class);

	private final DatasetRepository datasetRepository;
	private final LogicalFileRepository logicalFileRepository;
	private final ResourceRepository resourceRepository;
	/**
	 * Handed out unchanged by getIdentifierService.
	 */
	private final IdentifierService identifierService;
	/**
	 * Used only to lock a dataset before it is deleted.
	 */
	private final PersistentObjectDao persistentObjectDao;
	/**
	 * Returned as is by getGateway.
	 */
	private final GatewayImpl gateway;
	/**
	 * Not final, because Spring sets it through setApplicationEventPublisher after construction;
	 * it must be set before any annotation is added, edited or deleted.
	 */
	private ApplicationEventPublisher eventPublisher;

	public MetadataServiceImpl(DatasetRepository datasetRepository, LogicalFileRepository logicalFileRepository,
			ResourceRepository resourceRepository, IdentifierService identifierService,
			PersistentObjectDao persistentObjectDao, GatewayImpl gateway) {
		this.datasetRepository = datasetRepository;
		this.logicalFileRepository = logicalFileRepository;
		this.resourceRepository = resourceRepository;
		this.identifierService = identifierService;
		this.persistentObjectDao = persistentObjectDao;
		this.gateway = gateway;
	}

	public void setApplicationEventPublisher(ApplicationEventPublisher applicationEventPublisher) {
		this.eventPublisher = applicationEventPublisher;
	}

	/*
	 * Datasets
	 */

	/**
	 * Deletes the dataset with its nested datasets, their versions and files, and the annotations
	 * on all of them; the dataset is first locked and detached from its parent.
	 */
	public void deleteDataset(ObjectIdentity object) {
		DatasetImpl dataset = (DatasetImpl) datasetRepository.get(object);
		// The lock is taken before the subtree is walked, so the walk and every change below come
		// after it.
		persistentObjectDao.lockObject(dataset);
		// Filled in preorder with the root first; for example, a root A with children B (whose
		// child is C) and D gives [A, B, C, D].
		List<DatasetImpl> subtree = new ArrayList<DatasetImpl>();
		collect(dataset, subtree);
		// what refers to the datasets and is not deleted with them, before anything is changed
		for (DatasetImpl member : subtree) {
			// Deletes the annotations on each member and on any logical file of any of its
			// versions, for nested members as well as the root.
			getHibernateTemplate().deleteAll(find("from Annotation a where a.resource = :dataset or a.resource in "
					+ "(select f from LogicalFileImpl f where f.datasetVersion.dataset = :dataset)", "dataset", member));
			// Projects that represent a member keep existing but lose the link; they come from a
			// query in this session, so the change is flushed with the transaction.
			for (Object project : find("from ProjectImpl p where p.datasetRepresentation = :dataset", "dataset",
					member)) {
				((ProjectImpl) project).setDatasetRepresentation(null);
			}
			// A copy is iterated, so the loop is unaffected if removeTopic changes the live
			// collection.
			for (Topic topic : new ArrayList<Topic>(member.getTopics())) {
				member.removeTopic(topic);
			}
		}
		// Only the root is cut from its parent; nested members stay under their parents inside the
		// subtree and go with it.
		if (!dataset.isTopLevelDataset()) {
			Dataset parent = (Dataset) dataset.getParent();
			parent.removeChildDataset(dataset);
			// The parent is stored after the child is removed from it, so the stored parent no
			// longer lists the deleted dataset.
			datasetRepository.storeDataset(parent);
		}
		// The subtree includes the root, so one is subtracted; a subtree of 4 logs 3 nested
		// datasets.
		LOG.info("Deleting dataset " + dataset + " and " + (subtree.size() - 1) + " nested datasets");
		datasetRepository.deleteDataset(dataset);
	}

	/**
	 * Recurses once per nesting level, adding each dataset before its nested ones.
	 */
	private static void collect(DatasetImpl dataset, List<DatasetImpl> subtree) {
		subtree.add(dataset);
		for (Dataset nested : dataset.getNestedDatasets()) {
			// Every nested dataset is cast to DatasetImpl, and any other type throws
			// ClassCastException.
			collect((DatasetImpl) nested, subtree);
		}
	}

	public DatasetImpl getDataset(UUID id) {
		// Wraps the UUID in an identity of type DatasetImpl and looks it up through the
		// repository.
		return getDataset(new ObjectIdentityImpl(DatasetImpl.class, id));
	}

	public DatasetImpl getDataset(ObjectIdentity id) {
		return (DatasetImpl) datasetRepository.get(id);
	}

	/**
	 * A dataset added under a parent dataset is stored with its parent, so that the parent lists
	 * it among its nested datasets.
	 */
	public DatasetImpl storeDataset(DatasetImpl dataset) {
		// The child is stored before its parent.
		datasetRepository.storeDataset(dataset);
		if (!dataset.isTopLevelDataset()) {
			datasetRepository.storeDataset((Dataset) dataset.getParent());
		}
		return dataset;
	}

	public List<DatasetImpl> findDatasets() {
		return find("from DatasetImpl d order by d.name");
	}

	public List<DatasetImpl> findDatasetsByParentDataset(DatasetImpl parent) {
		List<DatasetImpl> result = new ArrayList<DatasetImpl>();
		// The given parent supplies only its identifier; the nested datasets come from the dataset
		// loaded through the repository.
		for (Dataset nested : getDataset(new ObjectIdentityImpl(DatasetImpl.class, parent.getIdentifier()))
				.getNestedDatasets()) {
			result.add((DatasetImpl) nested);
		}
		return result;
	}

	public List<DatasetImpl> findDatasetsByParentProject(ProjectImpl parent) {
		// distinct keeps each dataset once even if the join yields it more than once.
		return find("select distinct d from DatasetImpl d join d.activitiesReference a where a = :project "
				+ "order by d.name", "project", parent);
	}

	/**
	 * A dataset is found when the operation is granted on it to the user or to a group in which
	 * the user holds a valid membership.
	 */
	public Set<Dataset> findDatasetsByOperation(User user, Operation operation) {
		// A membership counts only when its status is Status.VALID; for example, a user whose only
		// membership in a granted group has another status finds only datasets granted to that
		// user directly.
		List<Dataset> datasets = getHibernateTemplate().findByNamedParam(
				"select distinct d from DatasetImpl d join d.permissions p where p.operation = :operation "
						+ "and (p.principal = :user or p.principal in "
						+ "(select m.group from Membership m where m.user = :user and m.status = :valid))",
				new String[] { "operation", "user", "valid" }, new Object[] { operation, user, Status.VALID });
		// The LinkedHashSet keeps the query's row order, for which the query sets no order by.
		return new LinkedHashSet<Dataset>(datasets);
	}

	/*
	 * Annotations
	 */

	public void addAnnotationToResource(Annotation annotation, ObjectIdentity object, User sessionAdminUser) {
		// Assert.notNull throws IllegalArgumentException with this message before anything is
		// loaded or saved.
		Assert.notNull(sessionAdminUser, "An annotation is added by a user");
		// The concrete resource type is taken from the identity, as getResource explains.
		ResourceImpl resource = getResource(object);
		annotation.setResource(resource);
		annotation.setAuthor(sessionAdminUser);
		// The resource must be set before publishing, because publishAnnotationEvent reads the
		// annotation's resource.
		getHibernateTemplate().save(annotation);
		publishAnnotationEvent(annotation, AnnotationEvent.Operation.CREATED);
	}

	/**
	 * The stored annotation takes the edited title and comment.
	 */
	public void editAnnotation(Annotation annotation) {
		// Only the title and comment of the passed annotation are used, and the get behind
		// getObject throws when nothing is stored under its identifier; the stored annotation is
		// persistent in this session, so the two setters are flushed with the transaction.
		Annotation stored = (Annotation) getObject(Annotation.class, annotation.getIdentifier());
		stored.setTitle(annotation.getTitle());
		stored.setComment(annotation.getComment());
		publishAnnotationEvent(stored, AnnotationEvent.Operation.EDITED);
	}

	public void deleteAnnotationFromResource(Annotation annotation, User sessionAdminUser) {
		Assert.notNull(sessionAdminUser, "An annotation is deleted by a user");
		Annotation stored = (Annotation) getObject(Annotation.class, annotation.getIdentifier());
		// Logged before the delete, while the stored annotation is still loaded.
		LOG.info("Annotation " + stored.getIdentifier() + " deleted by " + sessionAdminUser.getUserName());
		getHibernateTemplate().delete(stored);
		// The event is built from the in-memory annotation, whose resource and administrators are
		// still readable after the delete call.
		publishAnnotationEvent(stored, AnnotationEvent.Operation.DELETED);
	}

	/**
	 * The annotation's administrators, who are told of it, are the administrators of the groups
	 * granted write access to the annotated resource, and the users granted it themselves. The
	 * event is published when the transaction commits.
	 */
	private void publishAnnotationEvent(Annotation annotation, AnnotationEvent.Operation operation) {
		// Starts from the annotation's own administrators, copied into a new list, so those come
		// first in the merged list.
		List<User> administrators = new ArrayList<User>(annotation.getAdminUserList());
		for (Principal principal : annotation.getResource().getPrincipalsForOperation(Operation.WRITE)) {
			// The principal is unproxied so that the instanceof checks see the real Group or User
			// class rather than the Hibernate proxy class.
			Object granted = unproxy(principal);
			Collection<User> users = new ArrayList<User>();
			if (granted instanceof Group) {
				users.addAll(((Group) granted).getAdministrators());
			} else if (granted instanceof User) {
				users.add((User) granted);
			}
			for (User user : users) {
				// Each user is added once, in the order of the principals; a principal that is
				// neither a Group nor a User adds no one.
				if (!administrators.contains(user)) {
					administrators.add(user);
				}
			}
		}
		annotation.setAdminUserList(administrators);
		final AnnotationEvent event = new AnnotationEvent(this, annotation, operation);
		// Synchronization is active when a Spring-managed transaction is running.
		if (TransactionSynchronizationManager.isSynchronizationActive()) {
			// told only once the change is committed
			TransactionSynchronizationManager.registerSynchronization(new TransactionSynchronizationAdapter() {
				@Override
				public void afterCommit() {
					// afterCommit runs only on commit, so a rolled-back change publishes no event.
					eventPublisher.publishEvent(event);
				}
			});
		} else {
			// Without a transaction to wait for, the event is published at once.
			eventPublisher.publishEvent(event);
		}
	}

	/*
	 * Resources and files
	 */

	public ResourceImpl getResource(ObjectIdentity object) {
		// Uses the identity's type when it is ResourceImpl or a subclass of it, and ResourceImpl
		// itself otherwise; an identity typed DatasetImpl is looked up as DatasetImpl, while one
		// with a null or unrelated type is looked up as ResourceImpl.
		Class type = object.getJavaType() != null && ResourceImpl.class.isAssignableFrom(object.getJavaType()) ? object
				.getJavaType() : ResourceImpl.class;
		return (ResourceImpl) get(type, object.getIdentifier());
	}

	public void updateResource(ResourceImpl resource) {
		getHibernateTemplate().saveOrUpdate(resource);
	}

	/**
	 * @return the file (or else the dataset) whose access point has this URL, or null.
	 */
	public Resource findLogicalFileByUrl(String url) {
		// URI.create throws IllegalArgumentException when the string is not a valid URI.
		return resourceRepository.findByAccessPointURL(URI.create(url));
	}

	public LogicalFileImpl storeLogicalFile(LogicalFileImpl logicalFile) {
		logicalFileRepository.storeFile(logicalFile);
		return logicalFile;
	}

	public LogicalFileImpl getLogicalFile(UUID uuid) {
		// A miss throws ObjectNotFoundException through get.
		return (LogicalFileImpl) get(LogicalFileImpl.class, uuid);
	}

	public LogicalFileImpl findLogicalFileById(ObjectIdentity oid) {
		// The identity's identifier must be a UUID, or the cast throws ClassCastException.
		return getLogicalFile((UUID) oid.getIdentifier());
	}

	public List<LogicalFileImpl> findLogicalFileById(List<ObjectIdentity> logicalFileIds) {
		return findLogicalById(toUUIDs(logicalFileIds));
	}

	public List<LogicalFileImpl> findLogicalById(List<UUID> logicalFileIds) {
		// An empty id list returns an empty list without running a query.
		return findByIds("LogicalFileImpl", logicalFileIds);
	}

	@Deprecated
	public List<FileAccessPointImpl> findFileAccessPointById(List<ObjectIdentity> objectIdentities) {
		return findByIds("FileAccessPointImpl", toUUIDs(objectIdentities));
	}

	@Deprecated
	public void storeFileAccessPoint(FileAccessPointImpl accessPoint) {
		getHibernateTemplate().saveOrUpdate(accessPoint);
	}

	@Deprecated
	public void storeDatasetAccessPoint(DatasetAccessPointImpl dataAccessPoint) {
		getHibernateTemplate().saveOrUpdate(dataAccessPoint);
	}

	public List<LogicalFileImpl> findLogicalFilesForDatasets(List<ObjectIdentity> parentDatasetIds, int limit,
			String prefix) {
		// Only this overload passes a limit and a name prefix; the others pass 0, meaning no
		// limit, and a null prefix.
		return findFiles(null, null, parentDatasetIds, null, null, limit, prefix);
	}

	public List<LogicalFileImpl> findLogicalFilesForDatasets(List<ObjectIdentity> collectionIds) {
		return findFiles(null, null, collectionIds, null, null, 0, null);
	}

	public List<LogicalFileImpl> findLogicalFilesForDatasets(List<ObjectIdentity> parentDatasetIds,
			List<ObjectIdentity> experimentIds, List<ObjectIdentity> campaignIds) {
		return findFiles(null, null, parentDatasetIds, experimentIds, campaignIds, 0, null);
	}

	public List<LogicalFileImpl> findLogicalFilesForDatasets(String mimetype, List<ObjectIdentity> parentDatasetIds,
			List<ObjectIdentity> experimentIds, List<ObjectIdentity> campaignIds) {
		return findFiles(mimetype, null, parentDatasetIds, experimentIds, campaignIds, 0, null);
	}

	public List<LogicalFileImpl> findLogicalFilesForDatasets(String mimetype, boolean isReplica,
			List<ObjectIdentity> parentDatasetIds, List<ObjectIdentity> experimentIds, List<ObjectIdentity> campaignIds) {
		// The other overloads pass a null replica, which leaves out both the access-point join and
		// the storage-type test.
		return findFiles(mimetype, Boolean.valueOf(isReplica), parentDatasetIds, experimentIds, campaignIds, 0, null);
	}

	/**
	 * The files of the current versions of the datasets that pass every given filter: among the
	 * listed datasets, associated with one of the listed experiments, with one of the listed
	 * campaigns. Null or empty lists do not filter, but at least one list must name something.
	 * The mimetype is matched against the file's data format name; replicas are files with a
	 * non-permanent copy.
	 */
	private List<LogicalFileImpl> findFiles(final String mimetype, final Boolean replica,
			List<ObjectIdentity> datasetIds, List<ObjectIdentity> experimentIds, List<ObjectIdentity> campaignIds,
			final int limit, final String prefix) {
		// A null here means the datasets are not yet restricted, while an empty list means they
		// are restricted to nothing.
		List<DatasetImpl> datasets = null;
		if (!isEmpty(datasetIds)) {
			// Identifiers that match no dataset simply yield no row.
			datasets = findByIds("DatasetImpl", toUUIDs(datasetIds));
		}
		// Each activity filter intersects the list so far, or replaces a null list with the
		// datasets it finds; experimentIds [E1] alone gives the datasets associated with E1.
		datasets = filterByActivities(datasets, experimentIds);
		datasets = filterByActivities(datasets, campaignIds);
		// A null list means all three id lists were null or empty, so nothing is returned rather
		// than every file.
		if (datasets == null || datasets.isEmpty()) {
			return new ArrayList<LogicalFileImpl>();
		}
		final List<DatasetVersion> versions = currentVersions(datasets);
		// Avoids binding an empty list to the in clause.
		if (versions.isEmpty()) {
			return new ArrayList<LogicalFileImpl>();
		}
		return getHibernateTemplate().executeFind(new HibernateCallback<List<LogicalFileImpl>>() {
			public List<LogicalFileImpl> doInHibernate(Session session) {
				StringBuilder hql = new StringBuilder("select distinct f from LogicalFileImpl f");
				if (replica != null) {
					// Access points are joined only for the replica filter; distinct then
					// collapses a file that matches through several access points.
					hql.append(" join f.fileAccessPoints ap");
				}
				hql.append(" where f.datasetVersion in (:versions)");
				if (mimetype != null) {
					hql.append(" and f.dataFormat.name = :mimetype");
				}
				if (prefix != null) {
					hql.append(" and f.name like :prefix");
				}
				if (replica != null) {
					// true matches a file with any access point that is not permanent, and false
					// matches one with any permanent access point, so a file with one permanent
					// and one other access point matches both.
					hql.append(replica.booleanValue() ? " and ap.storageType <> :permanent"
							: " and ap.storageType = :permanent");
				}
				hql.append(" order by f.name");
				Query query = session.createQuery(hql.toString());
				query.setParameterList("versions", versions);
				if (mimetype != null) {
					query.setParameter("mimetype", mimetype);
				}
				if (prefix != null) {
					// The prefix becomes a like pattern, so "abc" becomes "abc%"; a % or _ inside
					// the prefix also acts as a wildcard.
					query.setParameter("prefix", prefix + "%");
				}
				if (replica != null) {
					query.setParameter("permanent", StorageType.PERMANENT);
				}
				// A limit of 0 or less returns every row.
				if (limit > 0) {
					query.setMaxResults(limit);
				}
				return query.list();
			}
		});
	}

	private List<DatasetImpl> filterByActivities(List<DatasetImpl> datasets, List<ObjectIdentity> activityIds) {
		// With no ids the list is returned unchanged, possibly null.
		if (isEmpty(activityIds)) {
			return datasets;
		}
		// The ids are bound through UUIDUserType, the Hibernate type the query uses for the
		// activity identifiers.
		final List<UUID> ids = toUUIDs(activityIds);
		List<DatasetImpl> associated = getHibernateTemplate().executeFind(new HibernateCallback<List<DatasetImpl>>() {
			public List<DatasetImpl> doInHibernate(Session session) {
				// The query does not restrict the activity's type, so experiment and campaign
				// identifiers are matched the same way.
				return session.createQuery("select distinct d from DatasetImpl d join d.activitiesReference a "
						+ "where a.id in (:ids)").setParameterList("ids", ids, Hibernate.custom(UUIDUserType.class))
						.list();
			}
		});
		if (datasets == null) {
			return associated;
		}
		// retainAll narrows the given list in place, keeps its order, and decides matches with
		// DatasetImpl's equals.
		datasets.retainAll(associated);
		return datasets;
	}

	/*
	 * Activities
	 */

	public ProjectImpl getProject(ObjectIdentity oidProject) {
		return (ProjectImpl) get(ProjectImpl.class, oidProject.getIdentifier());
	}

	public ActivityImpl getActivity(ObjectIdentity oid) {
		return (ActivityImpl) get(ActivityImpl.class, oid.getIdentifier());
	}

	public Project storeProject(Project project) {
		// saveOrUpdate inserts or updates, and the same instance is returned.
		getHibernateTemplate().saveOrUpdate(project);
		return project;
	}

	public ProjectImpl findProjectByName(String projectName) {
		return (ProjectImpl) datasetRepository.findProject(projectName);
	}

	public List<Project> findProjects() {
		return findProjectsByName();
	}

	public void storeEnsemble(EnsembleImpl ensemble) {
		getHibernateTemplate().saveOrUpdate(ensemble);
	}

	public EnsembleImpl findEnsembleByName(String ensembleName) {
		return (EnsembleImpl) datasetRepository.findEnsemble(ensembleName);
	}

	public void storeExperiment(ExperimentImpl experiment) {
		getHibernateTemplate().saveOrUpdate(experiment);
	}

	public ExperimentImpl findExperimentByName(String experimentName) {
		return (ExperimentImpl) datasetRepository.findExperiment(experimentName);
	}

	public ExperimentImpl findExperimentByUri(String uri) {
		// The first experiment with that URI is returned, or null when there is none.
		return (ExperimentImpl) first(find("from ExperimentImpl e where e.uri = :uri", "uri", uri));
	}

	public List<ExperimentImpl> findExperiments() {
		return findExperimentsByName();
	}

	public List<ExperimentImpl> findWithAssociatedDatasets() {
		// Joins the activities referenced by datasets to ExperimentImpl, so only experiments that
		// at least one dataset references are returned, each once.
		return find("select distinct e from DatasetImpl d join d.activitiesReference a, ExperimentImpl e "
				+ "where a = e order by e.name");
	}

	public CampaignImpl findCampaignByName(String campaign) {
		return (CampaignImpl) first(find("from CampaignImpl c where c.name = :name", "name", campaign));
	}

	public List<CampaignImpl> findCampaigns() {
		return findCampaignsByName();
	}

	public void storeForcing(ForcingImpl forcing) {
		getHibernateTemplate().saveOrUpdate(forcing);
	}

	public ForcingImpl findForcingByName(String forcingName) {
		return (ForcingImpl) first(find("from ForcingImpl f where f.name = :name", "name", forcingName));
	}

	/*
	 * Vocabularies
	 */

	public void storeGrid(GridImpl grid) {
		getHibernateTemplate().saveOrUpdate(grid);
	}

	public GridImpl findGridByName(String gridName) {
		return (GridImpl) first(find("from GridImpl g where g.name = :name", "name", gridName));
	}

	public List<GridImpl> findGrids() {
		return find("from GridImpl g order by g.name");
	}

	public void storePhysicalDomain(PhysicalDomain physicalDomain) {
		getHibernateTemplate().saveOrUpdate(physicalDomain);
	}

	public PhysicalDomain findPhysicalDomainByName(String name) {
		return datasetRepository.findPhysicalDomain(name);
	}

	public List<PhysicalDomain> findPhysicalDomains() {
		return find("from PhysicalDomain p order by p.name");
	}

	public void storeTimeFrequency(TimeFrequency timeFrequency) {
		getHibernateTemplate().saveOrUpdate(timeFrequency);
	}

	public TimeFrequency findTimeFrequencyByName(String name) {
		return datasetRepository.findTimeFrequency(name);
	}

	public List<TimeFrequency> findTimeFrequencys() {
		return find("from TimeFrequency t order by t.name");
	}

	public void storeDataFormat(DataFormat dataFormat) {
		getHibernateTemplate().saveOrUpdate(dataFormat);
	}

	/**
	 * @return the stored data format of that name; one is stored first when there is none.
	 */
	public DataFormat getDataFormatInstance(String name) {
		// Find-or-create: the stored format is reused when its name is found.
		DataFormat dataFormat = findDataFormatByName(name);
		if (dataFormat == null) {
			dataFormat = new DataFormatImpl(name);
			// save makes the new format persistent within this transaction.
			getHibernateTemplate().save(dataFormat);
		}
		return dataFormat;
	}

	public DataFormat findDataFormatByName(String name) {
		return datasetRepository.findDataFormat(name);
	}

	public List<DataFormat> findDataFormats() {
		return find("from DataFormatImpl f order by f.name");
	}

	public void storeDataProductType(DataProductType dataProductType) {
		getHibernateTemplate().saveOrUpdate(dataProductType);
	}

	public DataProductType findDataProductTypeByName(String name) {
		return (DataProductType) first(find("from DataProductType t where t.name = :name", "name", name));
	}

	public List<DataProductType> findDataProductTypes() {
		return find("from DataProductType t order by t.name");
	}

	public void storeContact(Contact contact) {
		getHibernateTemplate().saveOrUpdate(contact);
	}

	public List<Contact> findContacts() {
		// Sorted by last and then first name in the query, so case ordering follows the database.
		return find("from ContactImpl c order by c.lastName, c.firstName");
	}

	public StandardNameImpl findStandardNameByName(String name) {
		return (StandardNameImpl) first(find("from StandardNameImpl s where s.name = :name", "name", name));
	}

	public List<StandardNameImpl> findStandardNames() {
		return find("from StandardNameImpl s order by s.name");
	}

	public UnitImpl findUnitBySymbol(String symbol) {
		return (UnitImpl) datasetRepository.findUnit(symbol);
	}

	public void storeVariable(VariableImpl variable) {
		getHibernateTemplate().saveOrUpdate(variable);
	}

	/**
	 * @return the variable of that name in the dataset's current version, or null.
	 */
	public VariableImpl findVariableByDatasetAndName(DatasetImpl dataset, String name) {
		// The dataset is reloaded by identifier, and its current version is read from the stored
		// copy.
		DatasetVersion version = getDataset(new ObjectIdentityImpl(DatasetImpl.class, dataset.getIdentifier()))
				.getCurrentDatasetVersion();
		// A dataset without a current version yields null, and no older version is searched.
		if (version == null) {
			return null;
		}
		return (VariableImpl) first(getHibernateTemplate().findByNamedParam(
				"from VariableImpl v where v.datasetVersion = :version and v.name = :name",
				new String[] { "version", "name" }, new Object[] { version, name }));
	}

	public Topic findTopicByNameAndTaxonomy(String name, Taxonomy taxonomy) {
		return datasetRepository.findTopic(name, taxonomy);
	}

	public List<Topic> findTopics() {
		return find("from TopicImpl t order by t.name");
	}

	public List<Topic> findTopicsByTaxonomy(Taxonomy taxonomy) {
		// Copied into a list without sorting.
		return new ArrayList<Topic>(datasetRepository.findTopics(taxonomy));
	}

	public void storeTopic(Topic topic) {
		getHibernateTemplate().saveOrUpdate(topic);
	}

	/**
	 * @return the tag with that value, stored first when new, after attaching it to the resource
	 *         (to its stored copy when the resource is stored).
	 */
	public Tag getTagInstance(String tag, ResourceImpl resource) {
		Tag result = findTag(tag);
		if (result == null) {
			result = new Tag(tag);
			getHibernateTemplate().save(result);
		}
		// When resource.isPersisted() is true, the tag goes on the copy loaded in this session,
		// whose change the session flushes; otherwise it goes on the passed object itself.
		ResourceImpl tagged = resource.isPersisted() ? getResource(new ObjectIdentityImpl(resource.getClass(),
				resource.getIdentifier())) : resource;
		tagged.getTags().add(result);
		return result;
	}

	/**
	 * @return the stored data node of that name; one is stored first when there is none.
	 */
	public DataNodeImpl getDataNodeInstance(String name) {
		// Find-or-create by name, like getDataFormatInstance.
		DataNodeImpl dataNode = (DataNodeImpl) first(find("from DataNodeImpl n where n.name = :name", "name", name));
		if (dataNode == null) {
			dataNode = new DataNodeImpl(name);
			getHibernateTemplate().save(dataNode);
		}
		return dataNode;
	}

	@Deprecated
	public void storeDatasetCitation(DatasetCitation datasetCitation) {
		getHibernateTemplate().saveOrUpdate(datasetCitation);
	}

	public void storeMetadataProfile(MetadataProfile metadataProfile) {
		getHibernateTemplate().saveOrUpdate(metadataProfile);
	}

	/*
	 * Gateways and generic access
	 */

	public GatewayImpl getGateway() {
		return gateway;
	}

	public GatewayImpl findGatewayByName(String gatewayName) {
		// The named query "findGatewayByName" comes from the Hibernate mapping; its first row is
		// returned, or null when there is none.
		return (GatewayImpl) first(getHibernateTemplate().findByNamedQueryAndNamedParam("findGatewayByName", "name",
				gatewayName));
	}

	/**
	 * @return the gateway whose base URL starts the identity provider endpoint, or null.
	 */
	public Gateway findGatewayByIdpEndpoint(String endpoint) {
		// The first gateway in findGateways order whose base URL text is a prefix of the endpoint
		// wins, so when one base URL is a prefix of another, the order of the query decides; a
		// null endpoint gives null.
		for (GatewayImpl candidate : findGateways()) {
			if (candidate.getBaseURL() != null && endpoint != null
					&& endpoint.startsWith(candidate.getBaseURL().toString())) {
				return candidate;
			}
		}
		return null;
	}

	public List<GatewayImpl> findGateways() {
		return getHibernateTemplate().findByNamedQuery("findGateways");
	}

	public Object getObject(Class javaType, UUID uuid) {
		// Throws ObjectNotFoundException through get when nothing is stored under the UUID.
		return get(javaType, uuid);
	}

	public <T> List<T> findObjectsByNamedQuery(String namedQuery) {
		return getHibernateTemplate().findByNamedQuery(namedQuery);
	}

	public IdentifierService getIdentifierService() {
		return identifierService;
	}

	/*
	 * Helpers
	 */

	private <T> List<T> findByIds(final String entityName, final List<UUID> ids) {
		// An empty list returns early, so no query is run with an empty in clause.
		if (ids.isEmpty()) {
			return new ArrayList<T>();
		}
		return getHibernateTemplate().executeFind(new HibernateCallback<List<T>>() {
			public List<T> doInHibernate(Session session) {
				// The entity name is concatenated into the HQL, and every caller in this class
				// passes a fixed name.
				return session.createQuery("from " + entityName + " e where e.id in (:ids)")
						.setParameterList("ids", ids, Hibernate.custom(UUIDUserType.class)).list();
			}
		});
	}

	private static Object unproxy(Object object) {
		if (object instanceof HibernateProxy) {
			// Returns the entity behind the proxy, loading it if needed, so its real class is
			// visible.
			return ((HibernateProxy) object).getHibernateLazyInitializer().getImplementation();
		}
		return object;
	}

	private static List<UUID> toUUIDs(List<ObjectIdentity> identities) {
		List<UUID> ids = new ArrayList<UUID>();
		for (ObjectIdentity identity : identities) {
			// Each identifier must be a UUID, or the cast throws ClassCastException.
			ids.add((UUID) identity.getIdentifier());
		}
		return ids;
	}

	private static boolean isEmpty(List<?> list) {
		// Null and empty lists are treated alike as no filter.
		return list == null || list.isEmpty();
	}
}
