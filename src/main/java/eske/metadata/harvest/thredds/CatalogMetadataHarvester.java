package eske.metadata.harvest.thredds;

import eske.dao.metadata.impl.hibernate.PersistentIdentifierCriteriaImpl;
import eske.metadata.complete.DefaultPublishingResult;
import eske.metadata.complete.OverwriteMode;
import eske.metadata.complete.PublishingOperationType;
import eske.metadata.complete.PublishingResult;
import eske.metadata.harvest.thredds.handlers.DatasetMetadataHandler;
import eske.metadata.harvest.thredds.handlers.FileMetadataHandler;
import eske.metadata.ingestor.MetadataIngestor;
import eske.model.Gateway;
import eske.model.ObjectIdentityImpl;
import eske.model.metadata.Dataset;
import eske.model.metadata.DatasetContainer;
import eske.model.metadata.DatasetImpl;
import eske.model.metadata.DatasetVersion;
import eske.model.metadata.IdentifierType;
import eske.model.metadata.activities.project.Project;
import eske.model.metadata.activities.project.builder.ProjectBuilder;
import eske.model.metadata.descriptive.CADISDescriptiveMetadata;
import eske.model.metadata.inventory.LogicalFile;
import eske.model.security.GuestUser;
import eske.model.security.Operation;
import eske.model.security.Principal;
import eske.model.security.User;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.locks.Lock;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.transaction.support.TransactionSynchronizationAdapter;
import org.springframework.transaction.support.TransactionSynchronizationManager;

import thredds.catalog.InvCatalog;
import thredds.catalog.InvCatalogRef;
import thredds.catalog.InvDataset;
import thredds.catalog.InvDatasetImpl;

/**
 * Publishes the datasets and files of one THREDDS catalog, handing each to the metadata ingestor
 * as it is made. Catalog references are skipped: each referenced catalog is published by a task
 * of its own.
 * <ul>
 * <li>A THREDDS dataset with access and without nested datasets is a file of the current version
 * of the dataset it is in; any other is a dataset.</li>
 * <li>Datasets and files are identified by their THREDDS ID (without one, by the catalog URI and
 * the dataset's full name). A file's own identifier adds the number of the dataset version it
 * belongs to, e.g. "run1.f1.nc.v2"; the THREDDS ID is its lineage.</li>
 * <li>A new dataset is filled in by the dataset metadata handlers (and, when it has CADIS
 * descriptive metadata, by the CADIS ones). A dataset that already exists gets a new version,
 * which only the version metadata handlers fill in (its variables): what the dataset itself holds
 * stays as first published or as edited since (overwrite modes ALWAYS_UPDATE and
 * UPDATE_IF_DIFFERENT); or it is left as it is (IGNORE_IF_EXISTING); or it is an error
 * (EXCEPTION). Its nested datasets and files are published in each case but the last.</li>
 * <li>The datasets of a catalog that was reached through a catalog reference go under the dataset
 * made from the THREDDS dataset holding the reference. That dataset is stored by the task of the
 * referring catalog, which may still be running: this walk waits for it, up to a set time.</li>
 * <li>The file metadata handlers fill in each file; the requested permission is given to every
 * dataset published or given a new version.</li>
 * <li>A dataset published at the top of the gateway is attached to the given project, if any; at
 * most the given number of files of the catalog is published, if one is given.</li>
 * </ul>
 * Walks run one at a time, each until its transaction ends (see
 * {@link THREDDSWalkerFactory#getIngestLock()}), since the handlers' builders share caches of what
 * they created, and catalogs published under the same dataset each add to it.
 */
public class CatalogMetadataHarvester implements THREDDSWalker {

	private static final Log LOG = LogFactory.getLog(CatalogMetadataHarvester.class);

	private static final long PARENT_POLL_MILLIS = 200L;

	private final THREDDSWalkerFactory factory;
	private final PublishingOperationType operationType;
	private final InvCatalog catalog;
	private final DatasetContainer parent;
	private final InvDataset threddsParent;
	private final User initiator;
	private final OverwriteMode overwriteMode;
	private final Principal permissionPrincipal;
	private final Operation permissionOperation;
	private final Project project;
	private final int numFilesToProcess;
	private final MetadataIngestor ingestor;

	private int datasetCount;
	private int fileCount;

	public CatalogMetadataHarvester(THREDDSWalkerFactory factory, PublishingOperationType operationType,
			InvCatalog catalog, DatasetContainer parent, InvDataset threddsParent, User initiator,
			OverwriteMode overwriteMode, Principal permissionPrincipal, Operation permissionOperation,
			Project project, int numFilesToProcess, MetadataIngestor ingestor) {
		this.factory = factory;
		this.operationType = operationType;
		this.catalog = catalog;
		this.parent = parent;
		this.threddsParent = threddsParent;
		this.initiator = initiator;
		this.overwriteMode = (overwriteMode == null) ? OverwriteMode.ALWAYS_UPDATE : overwriteMode;
		this.permissionPrincipal = permissionPrincipal;
		this.permissionOperation = permissionOperation;
		this.project = project;
		this.numFilesToProcess = numFilesToProcess;
		this.ingestor = ingestor;
	}

	public PublishingResult walk() {
		DefaultPublishingResult result = new DefaultPublishingResult();
		if (catalog == null) {
			result.setNestedPath("Catalog");
			result.reject("publishing.catalog_unavailable", "The THREDDS catalog could not be read.");
			return result;
		}
		result.setNestedPath("Catalog(" + catalog.getUriString() + ")");
		if (threddsParent != null && !awaitThreddsParent(result)) {
			return result;
		}
		lockUntilTransactionEnds();
		DatasetContainer domainParent = resolveParent(result);
		if (domainParent == null) {
			return result;
		}
		ProjectBuilder projectBuilder = factory.getProjectBuilder();
		if (projectBuilder != null) {
			// Projects cached by an earlier walk belong to another session.
			projectBuilder.clearCache();
		}
		for (InvDataset dataset : catalog.getDatasets()) {
			visit(dataset, domainParent, result);
		}
		result.setResult(new StringBuilder("Published ").append(datasetCount).append(" datasets and ")
				.append(fileCount).append(" files from THREDDS catalog ").append(catalog.getUriString()).toString());
		LOG.info(result.getResult());
		return result;
	}

	/**
	 * The identifier a THREDDS dataset is published under.
	 */
	private static String persistentIdentifierOf(InvDataset dataset) {
		if (dataset.getID() != null && dataset.getID().trim().length() > 0) {
			return dataset.getID().trim();
		}
		return dataset.getParentCatalog().getUriString() + "#" + dataset.getFullName();
	}

	/**
	 * Waits, up to the factory's set time, until the dataset holding the reference to this catalog
	 * is stored; false (rejected into the result) when it is not.
	 */
	private boolean awaitThreddsParent(PublishingResult result) {
		String identifier = persistentIdentifierOf(threddsParent);
		long deadline = System.currentTimeMillis() + factory.getParentWaitMillis();
		while (!factory.getDatasetRepository().datasetExists(
				new PersistentIdentifierCriteriaImpl(IdentifierType.ID, identifier))) {
			if (System.currentTimeMillis() >= deadline) {
				result.reject("publishing.parent_not_published", "The dataset " + identifier
						+ " holding the reference to this catalog has not been published.");
				return false;
			}
			try {
				Thread.sleep(PARENT_POLL_MILLIS);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				deadline = 0L;
			}
		}
		return true;
	}

	/**
	 * Takes the factory's lock until this walk's transaction ends, so that the parent is read only
	 * once an earlier walk under it has committed (each adds to it).
	 */
	private void lockUntilTransactionEnds() {
		final Lock lock = factory.getIngestLock();
		TransactionSynchronizationManager.registerSynchronization(new TransactionSynchronizationAdapter() {
			@Override
			public void afterCompletion(int status) {
				lock.unlock();
			}
		});
		lock.lock();
	}

	/**
	 * The parent of the catalog's top datasets in this session, or null (rejected into the result).
	 */
	private DatasetContainer resolveParent(PublishingResult result) {
		if (threddsParent != null) {
			return findDataset(persistentIdentifierOf(threddsParent));
		}
		if (parent instanceof Dataset) {
			return factory.getDatasetRepository().get(
					new ObjectIdentityImpl(DatasetImpl.class, ((Dataset) parent).getIdentifier()));
		}
		if (parent == null) {
			result.reject("publishing.no_parent", "No parent to publish the THREDDS catalog under.");
		}
		return parent;
	}

	private Dataset findDataset(String identifier) {
		return factory.getDatasetRepository().findBy(new PersistentIdentifierCriteriaImpl(IdentifierType.ID, identifier));
	}

	private void visit(InvDataset threddsDataset, DatasetContainer container, PublishingResult result) {
		if (threddsDataset instanceof InvCatalogRef) {
			return;
		}
		String identifier = persistentIdentifierOf(threddsDataset);
		if (threddsDataset.hasAccess() && !threddsDataset.hasNestedDatasets()) {
			publishFile(threddsDataset, identifier, container, result);
			return;
		}
		result.pushNestedPath("Dataset(" + identifier + ")");
		try {
			Dataset dataset = findDataset(identifier);
			List<DatasetMetadataHandler> handlers = null;
			if (dataset == null) {
				dataset = createDataset(threddsDataset, identifier, container);
				handlers = new ArrayList<DatasetMetadataHandler>(factory.getDatasetMetadataHandlers());
				if (dataset.getDescriptiveMetadata() instanceof CADISDescriptiveMetadata) {
					handlers.addAll(factory.getCadisDatasetMetadataHandlers());
				}
			} else if (overwriteMode == OverwriteMode.EXCEPTION) {
				result.reject("publishing.dataset_exists", "The dataset " + identifier + " already exists.");
				return;
			} else if (overwriteMode != OverwriteMode.IGNORE_IF_EXISTING) {
				((DatasetImpl) dataset).addDatasetVersion(getPublisher(),
						String.valueOf(dataset.getDatasetVersions().size() + 1), getVersionComment());
				handlers = factory.getVersionMetadataHandlers();
			}
			if (handlers != null) {
				for (DatasetMetadataHandler handler : handlers) {
					handler.process(threddsDataset, dataset, result);
				}
				if (permissionPrincipal != null && permissionOperation != null) {
					dataset.addPermission(permissionPrincipal, permissionOperation);
				}
				ingestor.handleNewDataset(dataset);
				datasetCount++;
			}
			for (InvDataset nested : threddsDataset.getDatasets()) {
				visit(nested, dataset, result);
			}
		} finally {
			result.popNestedPath();
		}
	}

	/**
	 * Under a dataset with CADIS descriptive metadata (made in the CADIS editor), a new dataset
	 * gets CADIS descriptive metadata too.
	 */
	private Dataset createDataset(InvDataset threddsDataset, String identifier, DatasetContainer container) {
		Dataset dataset;
		if (container instanceof Dataset
				&& ((Dataset) container).getDescriptiveMetadata() instanceof CADISDescriptiveMetadata) {
			dataset = factory.getDatasetFactory().createCadisDataset(threddsDataset.getName(), identifier, container);
		} else {
			Gateway gateway = (container instanceof Dataset) ? ((Dataset) container).getGateway() : (Gateway) container;
			dataset = factory.getDatasetFactory().createDataset(threddsDataset.getName(), identifier, gateway,
					getPublisher(), "1", getVersionComment(), new Date());
		}
		if (container instanceof Dataset) {
			container.addChildDataset(dataset);
		} else if (project != null) {
			// the project as stored, read in this walk's session (projects are known by their names)
			dataset.associateActivity(factory.getDatasetRepository().findProject(project.getName()));
		}
		return dataset;
	}

	private void publishFile(InvDataset threddsDataset, String lineage, DatasetContainer container,
			PublishingResult result) {
		if (numFilesToProcess >= 0 && fileCount >= numFilesToProcess) {
			return;
		}
		if (!(container instanceof Dataset)) {
			result.reject("publishing.file_without_dataset", "The file " + lineage
					+ " is not inside a dataset and cannot be published under " + container.getName() + ".");
			return;
		}
		Dataset dataset = (Dataset) container;
		DatasetVersion version = dataset.getCurrentDatasetVersion();
		String versionNumber = String.valueOf(dataset.getDatasetVersions().size());
		String identifier = lineage + ".v" + versionNumber;
		if (factory.getLogicalFileRepository().findBy(
				new PersistentIdentifierCriteriaImpl(IdentifierType.ID, identifier)) != null) {
			result.reject("publishing.file_exists", "The file " + identifier + " is already published.");
			return;
		}
		LogicalFile logicalFile = factory.getLogicalFileFactory().createLogicalFile(identifier, lineage,
				versionNumber, version, fileNameOf(threddsDataset), sizeOf(threddsDataset), null, null, null);
		for (FileMetadataHandler handler : factory.getFileMetadataHandlers()) {
			handler.process(threddsDataset, logicalFile, result);
		}
		ingestor.handleNewFile(logicalFile);
		fileCount++;
	}

	/**
	 * The last segment of the dataset's URL path, e.g. "f1.nc" for "run1/f1.nc"; the dataset's name
	 * when it has no URL path.
	 */
	private static String fileNameOf(InvDataset threddsDataset) {
		String urlPath = null;
		if (threddsDataset instanceof InvDatasetImpl) {
			urlPath = ((InvDatasetImpl) threddsDataset).getUrlPath();
		}
		if (urlPath == null && !threddsDataset.getAccess().isEmpty()) {
			urlPath = threddsDataset.getAccess().get(0).getUrlPath();
		}
		if (urlPath == null || urlPath.endsWith("/")) {
			return threddsDataset.getName();
		}
		return urlPath.substring(urlPath.lastIndexOf('/') + 1);
	}

	/**
	 * In bytes; 0 when the catalog gives no size.
	 */
	private static Long sizeOf(InvDataset threddsDataset) {
		double size = Double.NaN;
		if (threddsDataset instanceof InvDatasetImpl) {
			size = ((InvDatasetImpl) threddsDataset).getDataSize();
		}
		return (Double.isNaN(size) || size < 0) ? Long.valueOf(0L) : Long.valueOf((long) size);
	}

	/**
	 * The guest is no stored user, so versions published as the guest record no publisher.
	 */
	private User getPublisher() {
		return GuestUser.getInstance().equals(initiator) ? null : initiator;
	}

	private String getVersionComment() {
		return new StringBuilder(operationType == null ? "Published" : operationType.getName())
				.append(" from THREDDS catalog ").append(catalog.getUriString()).toString();
	}
}
