/*
 * Adapts the remote publishing interface onto two collaborators. Every publish, retract and delete
 * request is forwarded to the remote publishing wrapper, which hands back an operation key or a
 * result string. Status and result queries instead look the operation up by its handle through the
 * publishing service's execution service. They then derive a coarse state from whether it is
 * complete and whether any task failed. The two collaborators set in the constructor are the only
 * state, and each call stands alone with no required order.
 */
package eske.service.publishing.impl.spring;

import eske.metadata.complete.PublishingOperation;
import eske.metadata.complete.service.PublishingOperationExectionService;
import eske.metadata.harvest.thredds.RemotePublishingWrapper;
import eske.model.security.User;
import eske.service.publishing.api.DatasetAlreadyExistsException;
import eske.service.publishing.api.DatasetDoesntExistException;
import eske.service.publishing.api.InvalidDatasetStateTransitionException;
import eske.service.publishing.api.InvalidOperationHandleException;
import eske.service.publishing.api.PublishingService;
import eske.service.publishing.api.RemotePublishingService;
import eske.utils.JobExecutor;

import java.net.URISyntaxException;

import org.apache.commons.lang.NotImplementedException;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Remote publishing service which hands THREDDS catalog and dataset
 * publishing requests over to a {@link RemotePublishingWrapper}.
 *
 */
public class RemotePublishingServiceImpl implements RemotePublishingService {

    private static final Log LOG = LogFactory.getLog(RemotePublishingServiceImpl.class);

    /**
     * Used only by the status and result queries, to reach the execution service that maps an
     * operation handle to its publishing operation.
     */
    private PublishingService publishingService;
    /**
     * Receives every publish, retract and delete request; its catalog publish methods return the
     * operation key that callers later pass to the status and result queries.
     */
    private RemotePublishingWrapper remotePublishingWrapper;

    /**
     * Construct a remote publishing service impl.
     *
     * @param publishingService A collaborator publishing service.
     * @param remotePublishingWrapper The wrapper around the thredds catalog publishing endpoint.
     */
    public RemotePublishingServiceImpl(PublishingService publishingService, RemotePublishingWrapper remotePublishingWrapper) {
        this.publishingService = publishingService;
        this.remotePublishingWrapper = remotePublishingWrapper;
    }

    /**
     * Leaves both collaborators null, so any method that forwards to the wrapper or queries the
     * publishing service needs them assigned before it is called.
     */
    public RemotePublishingServiceImpl() {
    }

    /**
     * {@inheritDoc}
     */
    @Deprecated
    public String createDataset(String persistentIdentifier, String catalogURI, Integer recurseLevel, String initialState) throws DatasetDoesntExistException, DatasetAlreadyExistsException
    {
        if (LOG.isInfoEnabled()) {
            LOG.info("DEPRECATED: createDataset: id=" + persistentIdentifier + " catalog URL=" + catalogURI);
        }

        // Delegates so that the deprecated entry point and its replacement publish in exactly the
        // same way and return the same operation key.
        return createOrUpdateDataset(persistentIdentifier,catalogURI,recurseLevel,initialState);
    }

    /**
     * Publishes a catalog asynchronously and returns the key identifying the started operation;
     * only the catalog URI and identifier reach the wrapper. recurseLevel and initialState are not
     * passed on.
     */
    public String createOrUpdateDataset(String persistentIdentifier, String catalogURI, Integer recurseLevel, String initialState) throws DatasetDoesntExistException, DatasetAlreadyExistsException {
        if (LOG.isInfoEnabled()) {
            LOG.info("Publishing THREDDS catalog: id=" + persistentIdentifier + " catalog URL=" + catalogURI);
        }

        String operationKey = null;

        try {
            // The two trailing nulls are passed to the permission-checking variant of the
            // wrapper's catalog publish method.
            operationKey = remotePublishingWrapper.publishThreddsCatalogFromDatasetWithPermission(catalogURI, persistentIdentifier, null, null);
            return (operationKey);
        } catch (URISyntaxException uriSyntaxException) {
            // A malformed catalog URI surfaces as an unchecked exception, so callers get no
            // checked exception here despite the throws clause.
            throw new RuntimeException(uriSyntaxException);
        }
    }

    /**
     * Not implemented; this method just throws an exception if invoked.
     *
     * @param persistentIdentifier
     * @param catalogURI
     * @param recurseLevel
     * @param newState
     * @return
     * @throws DatasetDoesntExistException
     * @throws InvalidDatasetStateTransitionException
     */
    @Deprecated
    public String updateDataset(String persistentIdentifier, String catalogURI, Integer recurseLevel, String newState) throws DatasetDoesntExistException, InvalidDatasetStateTransitionException
    {
        throw new NotImplementedException();
    }

    /**
     * {@inheritDoc}
     */
    public String getPublishingStatus(String uuid) {
        if (LOG.isInfoEnabled()) {
            LOG.info("getPublishingStatus: " + uuid);
        }

        // The handle is the operation key returned by a catalog publish call.
        PublishingOperationExectionService executionService = publishingService.getPublishingOperationExecutionService();
        PublishingOperation operation = executionService.getOperationFor(uuid);

        if (operation != null) {
            // Starts as PROCESSING and changes only once the operation reports completion.
            // Example: a complete operation with one task error gives UNSUCCESSFUL, a complete one
            // with none gives SUCCESSFUL, and an incomplete one stays PROCESSING whatever its
            // errors.
            JobExecutor.State operationState = JobExecutor.State.PROCESSING;
            if (operation.isComplete()) {
                if (operation.hasTaskErrorsOrExceptions()) {
                    operationState = JobExecutor.State.UNSUCCESSFUL;
                } else {
                    operationState = JobExecutor.State.SUCCESSFUL;
                }

                if (LOG.isInfoEnabled()) {
                    LOG.info("State=" + operationState.name() + " " + "Details=" + operation.getTaskResultsAsString());
                }
            }
            // Only the state name is returned, so a caller sees a string such as SUCCESSFUL; the
            // task details need a separate call to getPublishingResult.
            JobExecutor.Status operationStatus = new JobExecutor.Status(operationState, operation.getTaskResultsAsString());
            return (operationStatus.getState().name());
        } else {
            // An unknown handle is reported as an exception rather than as a state string.
            throw new InvalidOperationHandleException("Invalid publishing handle:" + uuid);
        }
    }

    public String getPublishingResult(String uuid) {
        if (LOG.isDebugEnabled()) {
            LOG.debug("getPublishingResult: " + uuid);
        }

        PublishingOperationExectionService executionService = publishingService.getPublishingOperationExecutionService();
        PublishingOperation operation = executionService.getOperationFor(uuid);

        if (operation != null) {
            // Returns the task results text as is, whether or not the operation has completed.
            return operation.getTaskResultsAsString();
        } else {
            throw new InvalidOperationHandleException("Invalid publishing handle:" + uuid);
        }
    }

    /**
     * {@inheritDoc}
     */
    public void cancel(String operationHandle) throws InvalidOperationHandleException {
        throw new RuntimeException("Cancel operation not yet implemented");
    }

    /**
     * {@inheritDoc}
     */
    public void publishDataset(String persistentIdentifier, String changeMessage) throws InvalidDatasetStateTransitionException, DatasetDoesntExistException {
        if (LOG.isInfoEnabled()) {
            LOG.info("Publishing dataset: id=" + persistentIdentifier);
        }

        // Only the identifier is forwarded; any value the wrapper returns is dropped because this
        // method returns nothing.
        remotePublishingWrapper.publishDataset(persistentIdentifier);
    }

    /**
     * {@inheritDoc}
     */
    public void retractDataset(String persistentIdentifier, String changeMessage) throws InvalidDatasetStateTransitionException, DatasetDoesntExistException {
        if (LOG.isInfoEnabled()) {
            LOG.info("Retracting dataset: id=" + persistentIdentifier);
        }

        remotePublishingWrapper.retractDataset(persistentIdentifier);
    }

    /**
     * {@inheritDoc}
     */
    public void deleteDataset(String persistentIdentifier, boolean permanent, String changeMessage) throws InvalidDatasetStateTransitionException, DatasetDoesntExistException {
        if (LOG.isInfoEnabled()) {
            LOG.info("Deleting dataset: id=" + persistentIdentifier);
        }
        // As with publish and retract, only the identifier reaches the wrapper.
        remotePublishingWrapper.deleteDataset(persistentIdentifier);
    }

    /**
     * Spring lifecycle callback; nothing to clean up.
     */
    public void destroy() {
    }

    /**
     * {@inheritDoc}
     */
    @Deprecated
    public JobExecutor.Status getStatus(String uuid) {
        // Stays null when the handle is unknown, so this older method returns null where
        // getPublishingStatus throws InvalidOperationHandleException.
        JobExecutor.Status operationStatus = null;

        if (LOG.isInfoEnabled()) {
            LOG.info("DEPRECATED: getStatus: " + uuid);
        }

        PublishingOperationExectionService executionService = publishingService.getPublishingOperationExecutionService();
        PublishingOperation operation = executionService.getOperationFor(uuid);

        if (operation != null) {
            JobExecutor.State operationState = JobExecutor.State.PROCESSING;
            if (operation.isComplete()) {
                if (operation.hasTaskErrorsOrExceptions()) {
                    operationState = JobExecutor.State.UNSUCCESSFUL;
                } else {
                    operationState = JobExecutor.State.SUCCESSFUL;
                }
            }

            operationStatus = new JobExecutor.Status(operationState, operation.getTaskResultsAsString());
        }

        return operationStatus;
    }

    /**
     * {@inheritDoc}
     */
    @Deprecated
    public String publishThreddsCatalog(String persistentIdentifier, String catalogURI, int recurseLevel, boolean overwrite) {
        if (LOG.isInfoEnabled()) {
            LOG.info("Publishing THREDDS catalog: id=" + persistentIdentifier + " catalog URL=" + catalogURI);
        }

        String operationKey = null;

        try {
            // Same wrapper call as createOrUpdateDataset; recurseLevel and overwrite are not
            // passed on.
            operationKey = remotePublishingWrapper.publishThreddsCatalogFromDatasetWithPermission(catalogURI, persistentIdentifier, null, null);
            return (operationKey);
        } catch (URISyntaxException uriSyntaxException) {
            throw new RuntimeException(uriSyntaxException);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Deprecated
    public String publishThreddsCatalogWithUser(User user, String persistentIdentifier, String catalogURI, int recurseLevel, boolean overwrite) {
        if (LOG.isInfoEnabled()) {
            LOG.info("Publishing THREDDS catalog: id=" + persistentIdentifier + " catalog URL=" + catalogURI);
        }

        String operationKey = null;

        try {
            // Unlike the other catalog publish methods, this calls the wrapper variant that takes
            // the user and passes no trailing null arguments.
            operationKey = remotePublishingWrapper.publishThreddsCatalogFromDataset(catalogURI, user, persistentIdentifier);
            return (operationKey);
        } catch (URISyntaxException uriSyntaxException) {
            throw new RuntimeException(uriSyntaxException);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Deprecated
    public String unpublishThreddsCatalog(String persistentIdentifier) {
        if (LOG.isInfoEnabled()) {
            LOG.info("Unpublishing THREDDS catalog: id=" + persistentIdentifier);
        }

        // Returns whatever string the wrapper's retract produces, unlike retractDataset, which
        // drops it.
        return (remotePublishingWrapper.retractDataset(persistentIdentifier));
    }

    /**
     * {@inheritDoc}
     */
    public String unpublishThreddsCatalogWithUser(User user, String persistentIdentifier) {
        if (LOG.isInfoEnabled()) {
            LOG.info("Unpublishing THREDDS catalog: id=" + persistentIdentifier);
        }

        // The user-aware overload of the wrapper's retract.
        return (remotePublishingWrapper.retractDataset(user,persistentIdentifier));
    }

    /**
     * {@inheritDoc}
     */
    public String deleteThreddsCatalog(String persistentIdentifier) {
        if (LOG.isInfoEnabled()) {
            LOG.info("Deleting THREDDS catalog: id=" + persistentIdentifier);
        }

        return (remotePublishingWrapper.deleteDataset(persistentIdentifier));
    }

    /**
     * {@inheritDoc}
     */
    public String deleteThreddsCatalogWithUser(User user, String persistentIdentifier) {
        if (LOG.isInfoEnabled()) {
            LOG.info("Deleting THREDDS catalog: id=" + persistentIdentifier);
        }

        // The user-aware overload of the wrapper's delete; its string result is passed straight
        // back.
        return (remotePublishingWrapper.deleteDataset(user,persistentIdentifier));
    }

}
