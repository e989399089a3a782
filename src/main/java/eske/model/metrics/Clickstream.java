/*
 * Gathers the details of a single request into one persistable entity: a UUID session id beside
 * the container's own session string, the user and user agent, both ends' addresses and ports, the
 * parts of the request line, the referrer and the elapsed time. The class declares only setters,
 * so each field is filled one by one after construction, and any field never set stays null.
 */
package eske.model.metrics;

import eske.model.AbstractPersistableEntity;
import eske.model.security.User;

import java.util.Date;

import org.safehaus.uuid.UUID;

/**
 * One HTTP request of a user session, as recorded by the clickstream logger.
 */
public class Clickstream extends AbstractPersistableEntity {

	private static final long serialVersionUID = 1L;

	private UUID eskeSessionId;

	private String containerSessionId;

	private Date dateCreated;

	private User user;

	private UserAgent userAgent;

	private String remoteAddress;

	/**
	 * Integer rather than int, so a port that is never set stays null instead of reading as 0.
	 */
	private Integer remotePort;

	private String protocol;

	private String serverName;

	private Integer serverPort;

	private String requestUri;

	private String queryString;

	private String referrer;

	/**
	 * Time taken to process the request, in milliseconds.
	 */
	private Long requestTime;

	/**
	 * Creates an empty record with a new identifier.
	 */
	public Clickstream() {
		super(true);
	}

	public void setEskeSessionId(UUID eskeSessionId) {
		this.eskeSessionId = eskeSessionId;
	}

	public void setContainerSessionId(String containerSessionId) {
		this.containerSessionId = containerSessionId;
	}

	/**
	 * Stored by reference, not copied, so later changes to the caller's Date also change this
	 * record.
	 */
	public void setDateCreated(Date dateCreated) {
		this.dateCreated = dateCreated;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public void setUserAgent(UserAgent userAgent) {
		this.userAgent = userAgent;
	}

	public void setRemoteAddress(String remoteAddress) {
		this.remoteAddress = remoteAddress;
	}

	public void setRemotePort(Integer remotePort) {
		this.remotePort = remotePort;
	}

	public void setProtocol(String protocol) {
		this.protocol = protocol;
	}

	public void setServerName(String serverName) {
		this.serverName = serverName;
	}

	public void setServerPort(Integer serverPort) {
		this.serverPort = serverPort;
	}

	public void setRequestUri(String requestUri) {
		this.requestUri = requestUri;
	}

	public void setQueryString(String queryString) {
		this.queryString = queryString;
	}

	public void setReferrer(String referrer) {
		this.referrer = referrer;
	}

	public void setRequestTime(Long requestTime) {
		this.requestTime = requestTime;
	}

}
