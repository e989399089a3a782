package eske.dao.workspace.api;

import eske.model.GatewayImpl;
import eske.model.ObjectIdentity;
import eske.model.security.User;
import eske.model.workspace.DataTransferItem;
import eske.model.workspace.DataTransferRequest;
import eske.model.workspace.DataTransferRequestError;
import eske.model.workspace.DataTransferRequestStatus;

import java.util.List;

import org.safehaus.uuid.UUID;

/**
 * Data access interface for the gateway data transfer service.
 *
 */
public interface DataTransferDAO {

    /**
     * Find the {@link DataTransferRequest}s for the provided user on the
     * provided gateway.
     *
     * @param gateway the gateway
     * @param user the user
     * @return list of data transfer requests for the provided user on the
     * provided gateway
     */
    List<DataTransferRequest> findDataTransferRequests(GatewayImpl gateway, User user);

    /**
     * Find the most recent {@link DataTransferRequest} for the provided user on
     * the provided gateway.
     *
     * @param gateway the gateway
     * @param user the user
     * @return the {@link DataTransferRequest} most recently created by the user
     * on the gateway
     */
    DataTransferRequest findMostRecentDataTransferRequest(GatewayImpl gateway, User user);

    /**
     * Find the active {@link DataTransferRequest}s for the provided user on the
     * provided gateway.
     *
     * @param gateway the gateway
     * @param user the user
     * @return list of active data transfer requests
     */
    List<DataTransferRequest> findActiveDataTransferRequests(GatewayImpl gateway, User user);

    /**
     * Find the past {@link DataTransferRequest}s for the provided user on the
     * provided gateway.
     *
     * @param gateway the gateway
     * @param user the user
     * @return list of past data transfer requests
     */
    List<DataTransferRequest> findPastDataTransferRequests(GatewayImpl gateway, User user);

    /**
     * Find the {@link DataTransferRequest}s with the given status for the
     * provided user on the provided gateway.
     *
     * @param gateway the gateway
     * @param user the user
     * @param status the status
     * @return list of data transfer requests with the given status for the
     * provided user on the provided gateway
     */
    List<DataTransferRequest> findDataTransferRequestsByStatus(GatewayImpl gateway,
            User user, DataTransferRequestStatus status);
    
    /**
     * Find all the {@link DataTransferRequest}s with the given status for the provided gateway.
     * 
     * @param gateway the gateway
     * @param status the status
     * @return list of data transfer requests with the given status on the
     * provided gateway
     */
    List<DataTransferRequest> findAllDataTransferRequestsByStatus(GatewayImpl gateway, 
            DataTransferRequestStatus status);

    /**
     * Store the provided {@link DataTransferRequest}.
     *
     * @param dataTransferRequest {@link DataTransferRequest} to store
     */
    void storeDataTransferRequest(DataTransferRequest dataTransferRequest);

    /**
     * Get the {@link DataTransferRequest} for the provided identifier.
     *
     * @param identifier the data transfer request identifier
     * @return the {@link DataTransferRequest} with the given identifier
     */
    DataTransferRequest getDataTransferRequest(UUID identifier);

    /**
     * Get the {@link DataTransferRequest} for the provided object identity.
     *
     * @param objectIdentity the object identity of the data transfer request
     * @return the {@link DataTransferRequest} with the given object identity
     */
    DataTransferRequest getDataTransferRequest(ObjectIdentity objectIdentity);

    /**
     * Get the {@link DataTransferRequestError} for the given identifier.
     *
     * @param identifier the error identifier
     * @return the {@link DataTransferRequestError} with the given identifier
     */
    DataTransferRequestError getDataTransferRequestError(String identifier);

    /**
     * Get the {@link DataTransferItem} for the given object identity.
     *
     * @param objectIdentity the object identity of the item
     * @return the {@link DataTransferItem} with the given object identity
     */
    DataTransferItem getDataTransferItem(ObjectIdentity objectIdentity);

    /**
     * Returns the highest request number of the DataTransferRequests belonging
     * to the provided user on the provided gateway.
     *
     * @param gateway the gateway
     * @param user the user
     * @return current request number for the provided user on the provided
     * gateway
     */
    Integer getMaxRequestNumber(final GatewayImpl gateway, final User user);

    /**
     * Store the provided {@link DataTransferItem}.
     *
     * @param dataTransferItem {@link DataTransferItem} to store
     */
    void storeDataTransferItem(final DataTransferItem dataTransferItem);
}
