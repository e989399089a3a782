package eske.service.publishing.api;

import eske.metadata.complete.service.PublishingOperationExectionService;
import eske.model.metadata.Dataset;
import eske.model.metadata.DatasetContainer;
import eske.model.metadata.DatasetImpl;
import eske.model.metadata.activities.project.Project;
import eske.model.metadata.activities.project.ProjectImpl;
import eske.model.security.Operation;
import eske.model.security.Principal;
import eske.model.security.User;
import eske.service.security.api.AccountService;
import eske.service.security.api.RuntimeUserService;
import eske.web.controllers.cadis.publish.CadisCommand;

import java.net.URI;

/**
 * Service for publishing datasets into ESKE. Contains operations to add
 * datasets to the services.
 */
public interface PublishingService {

	/**
	 * This is the only overload taking a User and a DatasetContainer. It returns a String instead
	 * of the published object.
	 */
	String publishThreddsCatalog(User user, DatasetContainer datasetContainer,
			URI uri, Principal principal, Operation operation);

    PublishingOperationExectionService getPublishingOperationExecutionService();

    /**
     * In the DatasetImpl overloads, each call returns a DatasetImpl. Overloads without principal
     * and operation, depth, or branchFactor leave those choices to the implementation.
     */
    DatasetImpl publishThreddsCatalog(DatasetImpl datasetUnderPublishing,
            URI catalogUri);

    DatasetImpl publishThreddsCatalog(DatasetImpl datasetUnderPublishing,
            URI catalogUri, Principal principal, Operation operation);

    /**
     * Optional arguments are always added in the same order: principal and operation, then depth,
     * then branchFactor.
     */
    DatasetImpl publishThreddsCatalog(DatasetImpl datasetImpl,
            URI catalogUri, int depth);

    DatasetImpl publishThreddsCatalog(DatasetImpl datasetImpl,
            URI catalogUri, Principal principal, Operation operation, int depth);

    DatasetImpl publishThreddsCatalog(DatasetImpl datasetImpl,
            URI catalogUri, int depth, int branchFactor);

    /**
     * This is the fullest DatasetImpl form, taking every optional argument.
     */
    DatasetImpl publishThreddsCatalog(DatasetImpl datasetImpl,
            URI catalogUri, Principal principal, Operation operation, int depth, int branchFactor);

    /**
     * The ProjectImpl overloads mirror the DatasetImpl ones argument for argument and return a
     * ProjectImpl.
     */
    ProjectImpl publishThreddsCatalog(ProjectImpl projectImpl,
            URI catalogUri);

    ProjectImpl publishThreddsCatalog(ProjectImpl projectImpl,
            URI catalogUri, Principal principal, Operation operation);

    ProjectImpl publishThreddsCatalog(ProjectImpl projectImpl,
            URI catalogUri, int depth);

    ProjectImpl publishThreddsCatalog(ProjectImpl projectImpl,
            URI catalogUri, Principal principal, Operation operation, int depth);

    ProjectImpl publishThreddsCatalog(ProjectImpl projectImpl,
            URI catalogUri, int depth, int branchFactor);

    /**
     * This is the fullest ProjectImpl form. Because overloads differ only by argument types,
     * passing depth without branchFactor picks the depth-only variant.
     */
    ProjectImpl publishThreddsCatalog(ProjectImpl projectImpl,
            URI catalogUri, Principal principal, Operation operation, int depth, int branchFactor);

	/**
	 * Retracts publishing for a dataset.
	 * 
	 * @param user
	 *            the user who is asking to retract the dataset
	 * @param datasetId
	 *            the ID of the dataset to be retracted
	 * @return an operation handle
	 */
	String retractDataset(User user, String datasetId);

	/**
	 * Deletes a dataset.
	 * 
	 * @param user
	 *            the user who is asking to delete the dataset
	 * @param datasetId
	 *            the ID of the dataset to be deleted
	 * @return an operation handle
	 */
	String deleteDataset(User user, String datasetId);

	/**
	 * Publishes a dataset.
	 * 
	 * @param user
	 *            the user who is asking to publish the dataset
	 * @param datasetId
	 *            the ID of the dataset to be published
	 * @return an operation handle
	 */
	String publishDataset(User user, String datasetId);

	/**
	 * Creates a command object that can be used by the metadata editor.
	 * 
	 * @param dataset
	 *            the dataset in question
	 * @param project
	 *            the parent project of the dataset
	 * @return the command object
	 */
	CadisCommand buildCadisMetadataEditorCommand(Dataset dataset,
			Project project, RuntimeUserService runtimeUserService,
			AccountService accountService);

}
