/*
 * Persistable detail for a failed transfer: a message and the data access capability type
 * involved. The no-argument constructor passes false to the superclass, the same as calling the
 * boolean constructor with false.
 */
package eske.model.workspace;

import eske.model.AbstractPersistableEntity;
import eske.model.metadata.dataaccess.DataAccessCapabilityTypeImpl;

public class DataTransferRequestError extends AbstractPersistableEntity {
	private String message;
	private DataAccessCapabilityTypeImpl dataAccessCapabilityType;
	private static final long serialVersionUID = 1L;

	public DataTransferRequestError() {
		super(false);
	}

	public DataTransferRequestError(boolean newInstance) {
		super(newInstance);
	}

	/**
	 * The parameter is named status, but its value is stored as the message returned by
	 * getMessage.
	 */
	public void setMessage(String status) {
		this.message = status;
	}

	public String getMessage() {
		return message;
	}

	public void setDataAccessCapabilityType(
			DataAccessCapabilityTypeImpl dataAccessCapabilityType) {
		this.dataAccessCapabilityType = dataAccessCapabilityType;
	}

	public DataAccessCapabilityTypeImpl getDataAccessCapabilityType() {
		return dataAccessCapabilityType;
	}

}
