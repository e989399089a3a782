package eske.service.publishing.api;

import eske.model.security.User;
import eske.utils.JobExecutor;

/**
 * Service for publishing datasets into ESKE. Contains operations to add
 * datasets to the services.
 */
public interface RemotePublishingService {

	/**
	 * Creates a dataset with the given ID and name.
	 * 
	 * @param datasetId
	 *            the ID of the dataset
	 * @param datasetName
	 *            the name of the dataset
	 * @param harvesterType
	 *            an override harvester identifier
	 * @param datasetPath
	 *            an override dataset path
	 * @return an operation handle for {@link #getPublishingResult(String)}
	 * @throws DatasetDoesntExistException
	 *             if the dataset doesn't exist
	 * @throws DatasetAlreadyExistsException
	 *             if the dataset has already been created
	 */
	@Deprecated
	String createDataset(String datasetId, String datasetName, Integer harvesterType, String datasetPath)
			throws DatasetDoesntExistException, DatasetAlreadyExistsException;

	/**
	 * Creates the dataset, or updates it if it already exists.
	 * 
	 * @param datasetId
	 *            the ID of the dataset
	 * @param datasetName
	 *            the name of the dataset
	 * @param harvesterType
	 *            an override harvester identifier
	 * @param datasetPath
	 *            an override dataset path
	 * @return an operation handle for {@link #getPublishingResult(String)}
	 * @throws DatasetDoesntExistException
	 *             if the dataset doesn't exist
	 */
	String createOrUpdateDataset(String datasetId, String datasetName, Integer harvesterType, String datasetPath)
			throws DatasetDoesntExistException;

	/**
	 * Updates an existing dataset.
	 * 
	 * @param datasetId
	 *            the ID of the dataset
	 * @param datasetName
	 *            the name of the dataset
	 * @param harvesterType
	 *            an override harvester identifier
	 * @param datasetPath
	 *            an override dataset path
	 * @return an operation handle for {@link #getPublishingResult(String)}
	 * @throws DatasetDoesntExistException
	 *             if the dataset doesn't exist
	 * @throws InvalidDatasetStateTransitionException
	 *             if the dataset couldn't be updated
	 */
	@Deprecated
	String updateDataset(String datasetId, String datasetName, Integer harvesterType, String datasetPath)
			throws DatasetDoesntExistException, InvalidDatasetStateTransitionException;

	/**
	 * Publishes a dataset.
	 * 
	 * @param datasetId
	 *            the ID of the dataset to be published
	 * @param userName
	 *            the user asking to publish the dataset
	 * @throws InvalidDatasetStateTransitionException
	 *             if the dataset couldn't be published
	 * @throws DatasetDoesntExistException
	 *             if the dataset ID doesn't exist
	 */
	void publishDataset(String datasetId, String userName) throws InvalidDatasetStateTransitionException,
			DatasetDoesntExistException;

	/**
	 * Retracts a published dataset.
	 * 
	 * @param datasetId
	 *            the ID of the dataset to be retracted
	 * @param userName
	 *            the user asking to retract the dataset
	 * @throws InvalidDatasetStateTransitionException
	 *             if the dataset couldn't be retracted
	 * @throws DatasetDoesntExistException
	 *             if the dataset ID doesn't exist
	 */
	void retractDataset(String datasetId, String userName) throws InvalidDatasetStateTransitionException,
			DatasetDoesntExistException;

	/**
	 * Deletes a dataset.
	 * 
	 * @param datasetId
	 *            the dataset identifier
	 * @param recursive
	 *            true to delete child datasets, false otherwise
	 * @param userName
	 *            the user asking to delete the dataset
	 * @throws InvalidDatasetStateTransitionException
	 *             if the dataset couldn't be deleted
	 * @throws DatasetDoesntExistException
	 *             if the dataset ID doesn't exist
	 */
	void deleteDataset(String datasetId, boolean recursive, String userName) throws InvalidDatasetStateTransitionException, DatasetDoesntExistException;

	/**
	 * Provides the status of a publishing operation.
	 * 
	 * @param operationHandle
	 *            the operation handle to query
	 * @return String describing what the publishing operation is doing
	 * @throws InvalidOperationHandleException
	 *             if the handle isn't valid
	 */
	String getPublishingStatus(String operationHandle) throws InvalidOperationHandleException;

	/**
	 * Returns a string describing the result of the publishing.
	 * 
	 * @param operationHandle
	 *            the operation handle to query
	 * @return String result of the publishing operation
	 * @throws InvalidOperationHandleException
	 *             if the handle isn't valid
	 */
	String getPublishingResult(String operationHandle) throws InvalidOperationHandleException;

	/**
	 * Cancel the given operation.
	 * 
	 * @param operationHandle
	 *            the operation handle to cancel
	 * @throws InvalidOperationHandleException
	 *             if the operation handle is invalid
	 */
	void cancel(String operationHandle) throws InvalidOperationHandleException;

	/**
	 * Deprecated THREDDS calls. Each one has a WithUser twin that takes the acting User first,
	 * whereas the newer operations identify the user by a userName String. No exceptions are
	 * declared for any of them.
	 */
	@Deprecated
	String publishThreddsCatalog(String dataset, String threddsCatalogURL, int depth, boolean emptyFolders);

	/**
	 * Same as publishThreddsCatalog, with the acting User passed explicitly.
	 */
	@Deprecated
	String publishThreddsCatalogWithUser(User user, String dataset, String threddsCatalogURL, int depth,
			boolean emptyFolders);

	/**
	 * The deprecated counterpart of retractDataset. It identifies the dataset by the same String
	 * it was published under and returns a String.
	 */
	@Deprecated
	String unpublishThreddsCatalog(String dataset);

	@Deprecated
	String unpublishThreddsCatalogWithUser(User user, String dataset);

	/**
	 * Unlike deleteDataset, this takes no recursive flag.
	 */
	@Deprecated
	String deleteThreddsCatalog(String dataset);

	@Deprecated
	String deleteThreddsCatalogWithUser(User user, String dataset);

	/**
	 * Returns a JobExecutor.Status instead of the String descriptions that getPublishingStatus and
	 * getPublishingResult give. Unlike those two, it declares no InvalidOperationHandleException.
	 */
	@Deprecated
	JobExecutor.Status getStatus(String operationHandle);

}
