/*
 * Holds everything needed to publish one THREDDS catalog and runs it when executed.
 * handleExecuteInternal builds a new ingestor for each run. The ingestor joins a THREDDS scanning
 * colleague, a persister over the dataset and logical-file repositories, and the given transaction
 * operations, and the ingestor's result then becomes the task result. The result starts as a
 * PublishingTaskResultImpl that points back at this task and keeps that value when ingestion
 * throws.
 */
package eske.metadata.complete.thredds;

import eske.dao.metadata.api.DatasetRepository;
import eske.dao.metadata.api.LogicalFileRepository;
import eske.metadata.complete.AbstractPublishingTask;
import eske.metadata.complete.OverwriteMode;
import eske.metadata.complete.PublishingOperationType;
import eske.metadata.complete.PublishingResult;
import eske.metadata.harvest.thredds.InvCatalogReference;
import eske.metadata.harvest.thredds.InvDatasetReference;
import eske.metadata.harvest.thredds.THREDDSWalkerFactory;
import eske.metadata.ingestor.MetadataIngestor;
import eske.metadata.ingestor.PersistenceColleague;
import eske.metadata.ingestor.ScanningColleague;
import eske.metadata.ingestor.impl.THREDDSScanningColleague;
import eske.metadata.ingestor.impl.TransactionalMetadataIngestorImpl;
import eske.metadata.ingestor.persistence.DefaultMetadataPersister;
import eske.model.metadata.DatasetContainer;
import eske.model.metadata.activities.project.Project;
import eske.model.security.Operation;
import eske.model.security.Principal;
import eske.model.security.User;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.transaction.support.TransactionOperations;
import org.springframework.util.Assert;

import thredds.catalog.InvCatalog;
import thredds.catalog.InvDataset;


public class PublishingTaskImpl extends AbstractPublishingTask {

	/**
	 * Replaced by the value ingest() returns when ingestion succeeds; if ingestion throws, the
	 * initial result stays and receives the exception.
	 */
	private PublishingResult taskResult;
	private String publishingSource;
	private PublishingOperationType operationType;

	/**
	 * Set only while handleExecuteInternal runs and cleared in its finally block.
	 */
	private MetadataIngestor ingestor;

	private TransactionOperations transactionOperations;

	private DatasetRepository datasetRepository;
	private LogicalFileRepository logicalFileRepository;
	private THREDDSWalkerFactory threddsWalkerFactory;

	private InvCatalogReference catalog;
	private InvDatasetReference parentThreddsDataset;
	private DatasetContainer parent;

	private User initiator;

	private OverwriteMode overwriteMode;

	private Principal permissionPrincipal;

	private Operation permissionOperation;

	private Project project;

	private int numFilesToProcess;

	private static final Log LOG = LogFactory
			.getLog(PublishingTaskImpl.class);

	public PublishingTaskImpl(PublishingOperationType operationType,
			String description, String publishingSource, InvCatalogReference catalog,
			DatasetContainer parent, InvDatasetReference parentThreddsDataset,
			User initiator, OverwriteMode mode, Principal principal, Operation operation,
			Project project, int numFilesToProcess,
			DatasetRepository datasetRepository,
			LogicalFileRepository logicalFileRepository,
			THREDDSWalkerFactory threddsWalkerFactory,
			TransactionOperations transactionOperations) {

		super(description);

		// Only the repositories are asserted; the catalog, parent, mode and permission values may
		// be null, and buildDescription and createIngester guard against that.
		Assert.notNull(datasetRepository,
				"PublishingTaskImpl needs a dataset repository to create tasks.");
		Assert
				.notNull(logicalFileRepository,
						"PublishingTaskImpl needs a logicalFile repository to create tasks.");

		this.operationType = operationType;
		this.publishingSource = publishingSource;
		this.catalog = catalog;
		this.parent = parent;
		this.parentThreddsDataset = parentThreddsDataset;
		this.overwriteMode = mode;
		this.permissionPrincipal = principal;
		this.permissionOperation = operation;
		this.project = project;
		this.numFilesToProcess = numFilesToProcess;
		this.datasetRepository = datasetRepository;
		this.logicalFileRepository = logicalFileRepository;
		this.threddsWalkerFactory = threddsWalkerFactory;
		this.transactionOperations = transactionOperations;
		// Must be set before execution or toString, because toString reads taskResult even when
		// the task has never run.
		this.taskResult = new PublishingTaskResultImpl(this);
		this.description = buildDescription();
		this.initiator = initiator;
	}

	/**
	 * Each part is appended only when non-null, so a task created with a THREDDS parent, which
	 * gets a null domain parent from the factory, has no Parent line.
	 */
	protected String buildDescription() {

		final StringBuilder description = new StringBuilder(
				"Publishing task description.");

		if (this.catalog != null) {
			description.append("\tTHREDDS catalog: ");
			description.append(this.catalog.getCatalogURIString());
		}
		if (this.parent != null) {
			description.append("\n\tParent: ");
			description.append(this.parent.getName());
		}
		if (this.overwriteMode != null) {
			description.append("\n\tOverwrite mode: ");
			description.append(this.overwriteMode.toString());
		}
		if (this.permissionPrincipal != null) {
			description.append("\n\tGroup owner: ");
			description.append(this.permissionPrincipal);
		}
		if (this.permissionOperation != null) {
			description.append("\n\tGroup permission: ");
			description.append(this.permissionOperation);
		}
		return description.toString();
	}

	/**
	 * Exceptions from building or running the ingestor are recorded in the current result and not
	 * propagated, so the caller always gets a result back.
	 */
	@Override
	protected PublishingResult handleExecuteInternal() {

		try {
			this.ingestor = createIngester(this.transactionOperations);
			this.taskResult = this.ingestor.ingest();
		} catch (Exception exception) {

			this.taskResult.addThrownException(exception);

		} finally {
			this.ingestor = null;
		}
		return this.taskResult;

	}

	protected MetadataIngestor createIngester(
			final TransactionOperations transactionOperations) {

		// Absent references become null dataset and catalog arguments for the scanning colleague.
		InvDataset invDataset = null;
		InvCatalog invCatalog = null;
		if (this.parentThreddsDataset != null) {
			invDataset = this.parentThreddsDataset.getInvDataset();
		}
		if (this.catalog != null) {
			invCatalog = this.catalog.getInvCatalog();
		}

		final ScanningColleague scanColleague = new THREDDSScanningColleague(this.operationType,
				invCatalog, this.parent, invDataset, this.initiator,
				this.overwriteMode, this.permissionPrincipal,
				this.permissionOperation, this.project, this.numFilesToProcess, this.threddsWalkerFactory);

		final PersistenceColleague persister = new DefaultMetadataPersister(
				this.datasetRepository, this.logicalFileRepository);

		// Stores the ingestor in the field as well as returning it; handleExecuteInternal assigns
		// the same instance again.
		this.ingestor = new TransactionalMetadataIngestorImpl(scanColleague,
				persister, transactionOperations);

		return ingestor;
	}
	
	@Override
	public String getPublishingSource(){
		return this.publishingSource;
	}

	@Override
	public String toString(){

		final StringBuilder resultString = new StringBuilder(getDescription());

		resultString.append("\n ");
		resultString.append(this.taskResult.toString());
		resultString.append("\n");

		return resultString.toString();
	}
}
