package eske.metadata.harvest.thredds;

import eske.dao.metadata.api.DatasetRepository;
import eske.dao.metadata.api.LogicalFileRepository;
import eske.metadata.complete.OverwriteMode;
import eske.metadata.complete.PublishingOperationType;
import eske.metadata.harvest.thredds.handlers.DatasetMetadataHandler;
import eske.metadata.harvest.thredds.handlers.FileMetadataHandler;
import eske.metadata.ingestor.MetadataIngestor;
import eske.model.metadata.DatasetContainer;
import eske.model.metadata.activities.project.Project;
import eske.model.metadata.activities.project.builder.ProjectBuilder;
import eske.model.metadata.factory.DatasetFactory;
import eske.model.metadata.inventory.factory.LogicalFileFactory;
import eske.model.security.Operation;
import eske.model.security.Principal;
import eske.model.security.User;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.springframework.util.Assert;

import thredds.catalog.InvCatalog;
import thredds.catalog.InvCatalogImpl;
import thredds.catalog.InvDataset;

/**
 * Makes the walkers over THREDDS catalogs. Extracting catalog references needs nothing more, so a
 * factory made with the no-argument constructor does; publishing datasets needs the repositories,
 * factories and metadata handlers set on it (the Spring bean "threddsWalkerFactory").
 */
public class THREDDSWalkerFactory {

	static {
		loadCatalogXmlResolver();
	}

	/**
	 * The catalog reader's XML entity resolver (netcdf 4.2) reads the Java major version from the
	 * third character of "java.version", which holds a digit only for "1.x" versions. It is loaded
	 * once here under a "1.8" version, the old form of the version this code is compiled for, and
	 * the real value is put back at once.
	 */
	private static synchronized void loadCatalogXmlResolver() {
		String version = System.getProperty("java.version");
		if (version == null || version.startsWith("1.")) {
			return;
		}
		System.setProperty("java.version", "1.8");
		try {
			Class.forName("thredds.catalog.XMLEntityResolver");
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException("The THREDDS catalog classes are missing", e);
		} finally {
			System.setProperty("java.version", version);
		}
	}

	private final Lock ingestLock = new ReentrantLock();

	private DatasetRepository datasetRepository;
	private LogicalFileRepository logicalFileRepository;
	private DatasetFactory datasetFactory;
	private LogicalFileFactory logicalFileFactory;
	private ProjectBuilder projectBuilder;
	private List<DatasetMetadataHandler> datasetMetadataHandlers = new ArrayList<DatasetMetadataHandler>();
	private List<DatasetMetadataHandler> versionMetadataHandlers = new ArrayList<DatasetMetadataHandler>();
	private List<DatasetMetadataHandler> cadisDatasetMetadataHandlers = new ArrayList<DatasetMetadataHandler>();
	private List<FileMetadataHandler> fileMetadataHandlers = new ArrayList<FileMetadataHandler>();
	private long parentWaitMillis = 60000L;

	public THREDDSWalkerFactory() {
	}

	/**
	 * A walker that registers with the control every catalog reachable from the catalog through
	 * catalog references (the catalog itself is registered by the caller), up to maxLevel levels of
	 * references (negative: all). The parent the catalogs will be published under plays no part in
	 * the extraction.
	 */
	public THREDDSWalker createCatalogReferenceExtractor(InvCatalogImpl catalog, DatasetContainer parent,
			CatalogHarvestControl control, int maxLevel) {
		Assert.notNull(control, "A catalog harvest control is required");
		return new CatalogReferenceExtractor(catalog, control, maxLevel);
	}

	/**
	 * A walker that publishes the datasets and files of one catalog through the ingestor.
	 * 
	 * @param parent the gateway or dataset to publish the catalog's datasets under; ignored when
	 * threddsParent is given
	 * @param threddsParent the THREDDS dataset holding the reference to the catalog; its published
	 * dataset is the parent
	 * @param project the project the datasets published at the top of the gateway are attached to;
	 * may be null
	 * @param numFilesToProcess the most files published from the catalog (negative: all)
	 */
	public THREDDSWalker createMetadataHarvester(PublishingOperationType operationType, InvCatalog catalog,
			DatasetContainer parent, InvDataset threddsParent, User initiator, OverwriteMode overwriteMode,
			Principal permissionPrincipal, Operation permissionOperation, Project project, int numFilesToProcess,
			MetadataIngestor ingestor) {
		Assert.notNull(ingestor, "A metadata ingestor is required");
		Assert.notNull(datasetRepository, "THREDDS publishing needs a dataset repository");
		Assert.notNull(logicalFileRepository, "THREDDS publishing needs a logical file repository");
		Assert.notNull(datasetFactory, "THREDDS publishing needs a dataset factory");
		Assert.notNull(logicalFileFactory, "THREDDS publishing needs a logical file factory");
		return new CatalogMetadataHarvester(this, operationType, catalog, parent, threddsParent, initiator,
				overwriteMode, permissionPrincipal, permissionOperation, project, numFilesToProcess, ingestor);
	}

	/**
	 * Held while a catalog is published, until its transaction ends, so publishing walks run one at
	 * a time.
	 */
	public Lock getIngestLock() {
		return ingestLock;
	}

	public DatasetRepository getDatasetRepository() {
		return datasetRepository;
	}

	public void setDatasetRepository(DatasetRepository datasetRepository) {
		this.datasetRepository = datasetRepository;
	}

	public LogicalFileRepository getLogicalFileRepository() {
		return logicalFileRepository;
	}

	public void setLogicalFileRepository(LogicalFileRepository logicalFileRepository) {
		this.logicalFileRepository = logicalFileRepository;
	}

	public DatasetFactory getDatasetFactory() {
		return datasetFactory;
	}

	public void setDatasetFactory(DatasetFactory datasetFactory) {
		this.datasetFactory = datasetFactory;
	}

	public LogicalFileFactory getLogicalFileFactory() {
		return logicalFileFactory;
	}

	public void setLogicalFileFactory(LogicalFileFactory logicalFileFactory) {
		this.logicalFileFactory = logicalFileFactory;
	}

	/**
	 * The project builder of the handlers; its cache is cleared before each catalog.
	 */
	public ProjectBuilder getProjectBuilder() {
		return projectBuilder;
	}

	public void setProjectBuilder(ProjectBuilder projectBuilder) {
		this.projectBuilder = projectBuilder;
	}

	/**
	 * Run, in order, on each new dataset.
	 */
	public List<DatasetMetadataHandler> getDatasetMetadataHandlers() {
		return datasetMetadataHandlers;
	}

	public void setDatasetMetadataHandlers(List<DatasetMetadataHandler> datasetMetadataHandlers) {
		this.datasetMetadataHandlers = datasetMetadataHandlers;
	}

	/**
	 * Run, in order, on the new version of each dataset published again.
	 */
	public List<DatasetMetadataHandler> getVersionMetadataHandlers() {
		return versionMetadataHandlers;
	}

	public void setVersionMetadataHandlers(List<DatasetMetadataHandler> versionMetadataHandlers) {
		this.versionMetadataHandlers = versionMetadataHandlers;
	}

	/**
	 * Run, in order, after the others on each new dataset that has CADIS descriptive metadata:
	 * they fill in what only CADIS metadata holds.
	 */
	public List<DatasetMetadataHandler> getCadisDatasetMetadataHandlers() {
		return cadisDatasetMetadataHandlers;
	}

	public void setCadisDatasetMetadataHandlers(List<DatasetMetadataHandler> cadisDatasetMetadataHandlers) {
		this.cadisDatasetMetadataHandlers = cadisDatasetMetadataHandlers;
	}

	/**
	 * Run, in order, on each file published.
	 */
	public List<FileMetadataHandler> getFileMetadataHandlers() {
		return fileMetadataHandlers;
	}

	public void setFileMetadataHandlers(List<FileMetadataHandler> fileMetadataHandlers) {
		this.fileMetadataHandlers = fileMetadataHandlers;
	}

	/**
	 * How long the publishing of a referenced catalog waits for the dataset holding the reference
	 * to be stored.
	 */
	public long getParentWaitMillis() {
		return parentWaitMillis;
	}

	public void setParentWaitMillis(long parentWaitMillis) {
		this.parentWaitMillis = parentWaitMillis;
	}
}
