package eske.service.workspace.api;

import eske.model.workspace.DataTransferItem;
import eske.model.workspace.DataTransferRequest;

/**
 * What a storage resource tells its listeners about a request: that it completed, or that one of
 * its items is exposed under a data access capability at a path relative to that capability.
 */
public class StorageEvent {

	private final DataTransferRequest request;
	private final DataTransferItem item;
	private final String capabilityName;
	private final String path;

	public StorageEvent(DataTransferRequest request, DataTransferItem item, String capabilityName, String path) {
		this.request = request;
		this.item = item;
		this.capabilityName = capabilityName;
		this.path = path;
	}

	public DataTransferRequest getRequest() {
		return request;
	}

	public DataTransferItem getItem() {
		return item;
	}

	public String getCapabilityName() {
		return capabilityName;
	}

	public String getPath() {
		return path;
	}

	@Override
	public String toString() {
		return new StringBuilder("StorageEvent[request ").append(request.getSubsystemId()).append(", ")
				.append(capabilityName).append(" ").append(path).append("]").toString();
	}
}
