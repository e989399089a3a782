/*
 * Builds and tracks a publishing operation for one THREDDS catalog URI. On the first call,
 * getTasks reads the root catalog and walks it with a catalog-reference extractor bounded by
 * recurseLevel. It then turns each extracted catalog URI, paired with its THREDDS parent dataset
 * reference, into a task through the PublishingTaskFactory. Failures at every stage go into the
 * single shared operationResult instead of being thrown, so callers check
 * hasTaskErrorsOrExceptions or getTaskResultsAsString. The task list is built once and cached, so
 * setLimits and setProject must be called before the first getTasks call to reach the tasks.
 */
package eske.metadata.complete.thredds;

import eske.metadata.complete.AbstractPublishingOperation;
import eske.metadata.complete.DefaultPublishingResult;
import eske.metadata.complete.OverwriteMode;
import eske.metadata.complete.PublishingOperationException;
import eske.metadata.complete.PublishingOperationType;
import eske.metadata.complete.PublishingResult;
import eske.metadata.complete.PublishingTask;
import eske.metadata.harvest.thredds.CatalogHarvestControl;
import eske.metadata.harvest.thredds.CatalogHarvestControlImpl;
import eske.metadata.harvest.thredds.ExtractCatalogReferencesResult;
import eske.metadata.harvest.thredds.InvDatasetReference;
import eske.metadata.harvest.thredds.THREDDSWalker;
import eske.metadata.harvest.thredds.THREDDSWalkerFactory;
import eske.metadata.harvest.thredds.WeakInvCatalogReference;
import eske.model.metadata.DatasetContainer;
import eske.model.metadata.activities.project.Project;
import eske.model.security.Operation;
import eske.model.security.Principal;
import eske.model.security.User;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URI;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.util.Assert;

import thredds.catalog.InvCatalogImpl;




public class PublishingOperationImpl extends AbstractPublishingOperation {

	private static final Log LOG =
		LogFactory.getLog(PublishingOperationImpl.class);

	private final DatasetContainer parent; 

	private final User initiator; 

	private final OverwriteMode overwriteMode; 

	private final Principal permissionPrincipal;  

	private final Operation permissionOperation; 

	private final URI catalogURI; 

	/**
	 * Stays -1 until setLimits is called, and is handed unchanged to the walker factory when
	 * references are extracted.
	 */
	private int recurseLevel = -1;

	/**
	 * Stays -1 until setLimits is called, and is copied into every task the factory creates.
	 */
	private int numFilesToProcess = -1;

	private Project project;

	/**
	 * Null until the first getTasks call; getTaskResults, hasTaskErrorsOrExceptions and
	 * getTaskResultsAsString use null to mean the tasks have not been built yet.
	 */
	private List<PublishingTask> tasks;
	private final PublishingTaskFactory taskFactory;
	/**
	 * Shared sink for problems from reading the root catalog, extracting references and creating
	 * each task; it is never replaced after construction.
	 */
	private PublishingResult operationResult;

	public PublishingOperationImpl(
			final URI catalogURI,
			final User initiator, 
			final PublishingOperationType operationType, 
			final DatasetContainer parent, 
			final OverwriteMode overwriteMode, 
			final Principal principal, 
			final Operation operation,
			final PublishingTaskFactory publishingTaskFactory) {

		super(initiator, operationType);
		this.catalogURI = catalogURI;
		this.parent = parent;
		this.overwriteMode = overwriteMode;
		this.permissionPrincipal = principal;
		this.permissionOperation = operation;
		this.taskFactory = publishingTaskFactory;
		this.operationResult = new DefaultPublishingResult();
		this.initiator = initiator;

		// The assertions run after the fields are assigned and throw IllegalArgumentException on
		// null; principal and operation may be null, and buildDescription skips them in that case.
		Assert.notNull(this.catalogURI, "Cannot create a publishing operation with a null THREDDS catalog URI.");
		Assert.notNull(this.parent, "Cannot create a publishing operation with a null domain model parent.");
		Assert.notNull(this.overwriteMode, "Cannot create a publishing operation with a null overwrite mode.");
		Assert.notNull(taskFactory, "Cannot create a publishing operation with a null task factory.");

		// Must come after the assertions, because buildDescription dereferences catalogURI, parent
		// and overwriteMode.
		this.description = buildDescription();

		// Tags the operation result with the operation key, for example a key K gives the nested
		// path "Operation(K)".
		final String nestedPath = new StringBuilder().append("Operation(").append(getKey()).append(")").toString();
		this.operationResult.setNestedPath(nestedPath);
	}	

	/**
	 * Limits the catalogs followed to recurseLevel levels of catalog references, and the files
	 * published to numFilesToProcess per catalog (negative: no limit). Set before getTasks().
	 */
	public void setLimits(final int recurseLevel, final int numFilesToProcess) {
		this.recurseLevel = recurseLevel;
		this.numFilesToProcess = numFilesToProcess;
	}

	/**
	 * The project the datasets published at the top of the gateway are attached to.
	 */
	public void setProject(final Project project) {
		this.project = project;
	}

	private String buildDescription(){
		final StringBuilder description = new StringBuilder("Publishing operation description.");

		description.append("\tTHREDDS catalog: ");
		description.append(this.catalogURI.toString());
		description.append("\n\tParent: ");
		description.append(this.parent.getName());
		description.append("\n\tOverwrite mode: ");
		description.append(this.overwriteMode.toString());
		if (this.permissionPrincipal != null){
			description.append("\n\tGroup owner: ");
			description.append(this.permissionPrincipal);
		}
		if (this.permissionOperation != null){
			description.append("\n\tGroup permission: ");
			description.append(this.permissionOperation);
		}
		return description.toString();
	}
	
	public List<PublishingTask> getTasks() {
		// The list is built only once, so a failed build is not retried and later calls return the
		// same list, possibly empty.
		if (this.tasks == null){
			this.tasks = new ArrayList<PublishingTask>();

			final THREDDSWalkerFactory walkerFactory = new THREDDSWalkerFactory();
			final CatalogHarvestControl catalogControl = new CatalogHarvestControlImpl();

			// The root catalog URI is registered with a null parent on the same control object
			// that the extractor receives next.
			catalogControl.addCatalogReference(this.catalogURI, null, operationResult);

			final CatalogConnection catalogConnection = getCatalogConnection(this.catalogURI);

			// On failure readCatalog returns null and records a rejection in operationResult, and
			// that rejection later sends the flow to the error branch below.
			final InvCatalogImpl catalog = readCatalog(catalogConnection, this.operationResult);

			final THREDDSWalker catalogRefParser =
				walkerFactory.createCatalogReferenceExtractor(catalog, this.parent, catalogControl, this.recurseLevel);
			try{	
				final ExtractCatalogReferencesResult extractedReferences =
						(ExtractCatalogReferencesResult)catalogRefParser.walk();

						// Tasks are created only when both the extraction result and the operation
						// result are free of errors and thrown exceptions; otherwise the list
						// stays empty.
						if (!extractedReferences.hasErrors() && 
								!extractedReferences.hasThrownException() &&
								!this.operationResult.hasErrors() &&
								!this.operationResult.hasThrownException()){

							// Maps each discovered catalog URI to its THREDDS parent dataset
							// reference; since it is a LinkedHashMap, tasks are added in the order
							// the walker inserted them.
							final LinkedHashMap<URI, InvDatasetReference> uriPairs =
								(LinkedHashMap<URI, InvDatasetReference>)extractedReferences.getResult();

							for (final Map.Entry<URI, InvDatasetReference> entry : uriPairs.entrySet()) {

								final PublishingTask newTask = this.createPublishingTask(
										getPublishingOperationType(),
										this.getDescription(),
										entry.getKey(), 
										this.parent, 
										entry.getValue(), 
										this.overwriteMode, 
										this.permissionPrincipal, 
										this.permissionOperation, 
										this.operationResult);

								// A null task means that catalog could not be read; the rejection
								// is already in operationResult, and the loop carries on with the
								// next entry.
								if (newTask != null) {
									this.tasks.add(newTask);
								}
							}
						}else{		
							// Copies the extractor's errors into the operation result and adds one
							// summarising exception for the catalog.
							this.operationResult.addAllErrorsAndExceptions(extractedReferences);
							this.operationResult.addThrownException(new PublishingOperationException("Could not create publishing tasks for catalog: " +
									this.catalogURI));
						}	

			}catch(Exception except){
				// Wraps any exception from the walk, the casts or task creation; tasks added
				// before the exception stay in the list.
				this.operationResult.addThrownException(
						new PublishingOperationException("Could not create publishing tasks for catalog: " +
								this.catalogURI, except));
			}
		}

		return this.tasks;
	}

	/**
	 * Opens a new connection for each catalog URI, reads both the raw XML, which becomes the
	 * task's publishing source, and the parsed catalog, then delegates to the factory. On a
	 * malformed URL or I/O error it logs, records a rejection in the given result and returns
	 * null.
	 */
	PublishingTask createPublishingTask(
			final PublishingOperationType operationType,
			final String description,
			final URI catalogURI,
			final DatasetContainer domainParent, 
			final InvDatasetReference threddsParent, 
			final OverwriteMode overwriteMode, 
			final Principal userOrGroup, 
			final Operation accessPermission, 
			final PublishingResult result){

		LOG.debug("createPublishingTask URI: " + catalogURI);

		PublishingTask task = null;
		try{
			final CatalogConnection catalogConnection = getCatalogConnection(catalogURI);

			final String source = catalogConnection.getSourceXML();
			final InvCatalogImpl catalog = (InvCatalogImpl)catalogConnection.getInvCatalog();

			task = this.taskFactory.createPublishingTask(
					operationType,
					description,
					source,
					new WeakInvCatalogReference(catalog), 
					domainParent, 
					threddsParent,
					this.initiator, 
					overwriteMode, 
					permissionPrincipal, 
					permissionOperation,
					this.project,
					this.numFilesToProcess);

		}catch(MalformedURLException exception){
			LOG.error("Exception: " + exception);
			result.reject(null, "Invalid THREDDS catalog (URI: " +
					catalogURI + ") Exception: " + exception);
		}catch(IOException exception){
			LOG.error("Exception: " + exception);
			result.reject(null, "Invalid THREDDS catalog (URI: " +
					catalogURI + ") Exception: " + exception);
		}
		LOG.debug("task: " + task);
		return task;
	}

	/**
	 * Protected, so a subclass can supply a different connection; both getTasks and
	 * createPublishingTask obtain their connections here.
	 */
	protected CatalogConnection getCatalogConnection(final URI catalogURI){
		final CatalogConnection catalogConnection = new DefaultCatalogConnection(catalogURI);
		return catalogConnection;
	}

	/**
	 * Returns null if the catalog cannot be read. If the connection reports errors but still
	 * yields a catalog, that catalog is returned and the error is recorded in the result.
	 */
	protected InvCatalogImpl readCatalog(final CatalogConnection catalogConnection, final PublishingResult result){
		InvCatalogImpl catalog = null;
		try{

			catalog = (InvCatalogImpl)catalogConnection.getInvCatalog();

			if (catalogConnection.hasErrors()){
				result.reject(null, "Invalid THREDDS catalog:" + catalogConnection.getErrorMessage());
			}

		}catch(MalformedURLException exception){
			LOG.error("Exception: " + exception);
			result.reject(null, "Invalid THREDDS catalog (URI: " +
					this.catalogURI + ") Exception: " + exception);
		}catch(IOException exception){
			LOG.error("Exception: " + exception);
			result.reject(null, "Invalid THREDDS catalog (URI: " +
					this.catalogURI + ") Exception: " + exception);

		}
		return catalog;
	}
	
	/**
	 * Builds a fresh list on every call, holding one result per task in task order; before
	 * getTasks has run, it is empty.
	 */
	public List<PublishingResult> getTaskResults() {

		final List<PublishingResult> taskResults = new ArrayList<PublishingResult>();

		if (this.tasks != null){
			for (PublishingTask task : this.tasks){
				final PublishingResult result = task.getResult();
				taskResults.add(result);
			}
			return taskResults;
		}else{
			return taskResults; 
			
		}
	}

	/**
	 * Before tasks exist, this reports only operation-level errors. Once they exist, it still
	 * reports operation-level errors, and otherwise is true only when the operation is complete
	 * and some task failed, so it stays false while tasks are still running.
	 */
	public boolean hasTaskErrorsOrExceptions(){
		boolean hasErrorOrException = false;
		if (this.tasks == null){
			hasErrorOrException = this.operationResult.hasErrors() || this.operationResult.hasThrownException();
		}else if (this.operationResult.hasErrors() || this.operationResult.hasThrownException()){
			hasErrorOrException = true;
		}else if (isComplete()){
			for(PublishingTask task : this.tasks){
				final PublishingResult result = task.getResult();  
				if (result.hasErrors() || result.hasThrownException()){
					hasErrorOrException = true;
					break;
				}			
			}
		}
		return hasErrorOrException;
	}

	/**
	 * Output is the operation description, the operation-level result, and then each task's
	 * toString, which for PublishingTaskImpl holds its own description and result.
	 */
	public String getTaskResultsAsString(){

		final StringBuilder resultString = new StringBuilder(getDescription());

		resultString.append("\n");
		resultString.append(this.operationResult.toString());

		if (this.tasks != null){			
			for (PublishingTask task : this.tasks){
				resultString.append(task.toString());
			}
		}

		return resultString.toString();
	}

	public String getChangeLogComment(){
		return null;
	}

}
