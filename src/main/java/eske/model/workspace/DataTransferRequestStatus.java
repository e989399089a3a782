/*
 * Lifecycle states of a data transfer, each carrying a display label that getStatus returns, such
 * as "Active" for ACTIVE.
 */
package eske.model.workspace;

public enum DataTransferRequestStatus {
	UNKNOWN("Unknown"), ACTIVE("Active"), SUCCESS("Success"), ERROR(
			"Error"), EXPIRED("Expired"), ABORTED("Aborted");

	private String status;

	DataTransferRequestStatus(String status) {
		this.status = status;
	}

	public String getStatus() {
		return this.status;
	}

}
