package eske.model.workspace;

import eske.model.AbstractPersistableEntity;
import eske.model.GatewayImpl;
import eske.model.security.User;

import java.util.Date;
import java.util.HashSet;
import java.util.Set;

/**
 * A user's request to stage a set of files, numbered per user and gateway. The items share the
 * request's fate: the storage system stages, releases and cancels them together.
 */
public class DataTransferRequest extends AbstractPersistableEntity {
	private static final long serialVersionUID = 1L;
	private GatewayImpl gateway;
	private User user;
	private Integer requestNumber;
	private DataTransferRequestStatus status;
	/**
	 * Id the storage system gave the request (the SRM request token).
	 */
	private String subsystemId;
	private Date startTime;
	private Date stopTime;
	private Date lastUpdate;
	private Set<DataTransferItem> items = new HashSet<DataTransferItem>();

	protected DataTransferRequest() {
		super();
	}

	/**
	 * Creates an ACTIVE request with a new identifier, started now.
	 */
	public DataTransferRequest(GatewayImpl gateway, User user, Integer requestNumber) {
		super(true);
		this.gateway = gateway;
		this.user = user;
		this.requestNumber = requestNumber;
		this.status = DataTransferRequestStatus.ACTIVE;
		this.startTime = new Date();
		this.lastUpdate = this.startTime;
	}

	public GatewayImpl getGateway() {
		return gateway;
	}

	public User getUser() {
		return user;
	}

	public Integer getRequestNumber() {
		return requestNumber;
	}

	public DataTransferRequestStatus getStatus() {
		return status;
	}

	public void setStatus(DataTransferRequestStatus status) {
		this.status = status;
	}

	public String getSubsystemId() {
		return subsystemId;
	}

	public void setSubsystemId(String subsystemId) {
		this.subsystemId = subsystemId;
	}

	public Date getStartTime() {
		return startTime;
	}

	public Date getStopTime() {
		return stopTime;
	}

	public void setStopTime(Date stopTime) {
		this.stopTime = stopTime;
	}

	public Date getLastUpdate() {
		return lastUpdate;
	}

	public void setLastUpdate(Date lastUpdate) {
		this.lastUpdate = lastUpdate;
	}

	/**
	 * The live set, so callers add items directly.
	 */
	public Set<DataTransferItem> getItems() {
		return items;
	}

	/**
	 * Share of the items that are finished (neither ACTIVE nor UNKNOWN), from 0 to 1. A request
	 * without items gives 0.
	 */
	public double getFractionComplete() {
		if (items.isEmpty()) {
			return 0.0;
		}
		return ((double) countFinishedItems()) / items.size();
	}

	/**
	 * getFractionComplete as a whole percentage, rounded down; for example 1 of 3 gives 33.
	 */
	public int getPercentComplete() {
		if (items.isEmpty()) {
			return 0;
		}
		return countFinishedItems() * 100 / items.size();
	}

	private int countFinishedItems() {
		int finished = 0;
		for (DataTransferItem item : items) {
			DataTransferRequestStatus itemStatus = item.getStatus();
			if (itemStatus != null && itemStatus != DataTransferRequestStatus.ACTIVE
					&& itemStatus != DataTransferRequestStatus.UNKNOWN) {
				finished++;
			}
		}
		return finished;
	}

}
