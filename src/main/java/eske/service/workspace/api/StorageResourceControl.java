package eske.service.workspace.api;

import eske.model.workspace.DataTransferItem;
import eske.model.workspace.DataTransferRequest;

import java.util.Collection;

/**
 * Stages the items of data transfer requests on a storage resource and controls them afterwards.
 * The items of a request are staged, released and cancelled as a group; outcomes are written into
 * the request and its items (their statuses), and listeners hear of completed requests and of
 * items exposed for download.
 */
public interface StorageResourceControl {

	/**
	 * Hands the request's items to the storage resource.
	 */
	public boolean submit(DataTransferRequest request);

	/**
	 * Brings the request's and its items' statuses up to date.
	 */
	public boolean update(DataTransferRequest request);

	/**
	 * @return the requests that were brought up to date
	 */
	public Collection<DataTransferRequest> update(Collection<DataTransferRequest> requestList);

	/**
	 * Frees the staged copies of the request's items.
	 */
	public boolean release(DataTransferRequest request);

	public boolean release(DataTransferRequest request, DataTransferItem item);

	public boolean cancel(DataTransferRequest request);

	public boolean cancel(DataTransferRequest request, DataTransferItem item);

	public boolean extendLifetime(DataTransferRequest request);

	public void addStorageEventListener(StorageEventListener listener);

	public void removeStorageEventListener(StorageEventListener listener);

}
