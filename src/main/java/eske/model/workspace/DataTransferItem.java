/*
 * Persistable record of one file transfer within a transfer request, holding source and target
 * access points, a status, the last update time, an optional error and a message. Every
 * constructor sets the status to ACTIVE and the error to null, so an item starts active and
 * error-free until setStatus or setError changes it. The fields are plain state, read and written
 * only through the getters and setters.
 */
package eske.model.workspace;

import eske.model.AbstractPersistableEntity;
import eske.model.metadata.dataaccess.FileAccessPointImpl;

import java.util.Date;

import org.safehaus.uuid.UUID;

public class DataTransferItem extends AbstractPersistableEntity {
	private DataTransferRequest request;
	private FileAccessPointImpl source;
	private FileAccessPointImpl target;
	private DataTransferRequestStatus status;
	private Date lastUpdate;
	/**
	 * Null from construction until a failure is recorded through setError.
	 */
	private DataTransferRequestError error;
	private String message;
	private static final long serialVersionUID = 1L;

	/**
	 * No-argument constructor passing false to the superclass, as the boolean constructor does
	 * when given false.
	 */
	protected DataTransferItem() {
		super(false);
		status = DataTransferRequestStatus.ACTIVE;
		error = null;
	}

	/**
	 * Instantiates a data transfer item using the supplied public id.
	 * 
	 * @param identifier
	 *            the supplied public id.
	 */
	public DataTransferItem(UUID identifier, int version) {
		// Boxes the int version because the superclass constructor takes an Integer, so a version
		// of 3 is passed on as Integer 3.
		super(identifier, Integer.valueOf(version));
		status = DataTransferRequestStatus.ACTIVE;
		error = null;
	}

	public DataTransferItem(boolean newInstance) {
		super(newInstance);
		status = DataTransferRequestStatus.ACTIVE;
		error = null;
	}

	/**
	 * Creates a new item with only the source set; target, request, lastUpdate and message stay
	 * null until their setters are called.
	 */
	public DataTransferItem(FileAccessPointImpl fileAccessPoint) {
		super(true);
		source = fileAccessPoint;
		status = DataTransferRequestStatus.ACTIVE;
		error = null;
	}

	/**
	 * @param request
	 *            the data transfer request to set
	 */
	public void setDataTransferRequest(DataTransferRequest request) {
		this.request = request;
	}

	public DataTransferRequest getDataTransferRequest() {
		return request;
	}

	public void setSource(FileAccessPointImpl fileAccessPoint) {
		this.source = fileAccessPoint;
	}

	public FileAccessPointImpl getSource() {
		return source;
	}

	public void setTarget(FileAccessPointImpl fileAccessPoint) {
		this.target = fileAccessPoint;
	}

	public FileAccessPointImpl getTarget() {
		return target;
	}

	/**
	 * @param status
	 *            the status to set
	 */
	public void setStatus(DataTransferRequestStatus status) {
		this.status = status;
	}

	public DataTransferRequestStatus getStatus() {
		return status;
	}

	public void setError(DataTransferRequestError error) {
		this.error = error;
	}

	public DataTransferRequestError getError() {
		return error;
	}

	public Date getLastUpdate() {
		return lastUpdate;
	}

	public void setLastUpdate(Date lastUpdate) {
		this.lastUpdate = lastUpdate;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

}
