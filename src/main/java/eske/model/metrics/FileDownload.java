/*
 * Persistable record of one file download, linking the User, the FileAccessPoint fetched and the
 * UserAgent used, with a creation date. Identity and versioning come from
 * AbstractPersistableEntity through the matching super constructors. Only the full constructor
 * fills the four fields; the others leave them null for the setters to fill.
 */
package eske.model.metrics;

import eske.model.AbstractPersistableEntity;
import eske.model.metadata.dataaccess.FileAccessPoint;
import eske.model.security.User;

import java.io.Serializable;
import java.util.Date;

import org.safehaus.uuid.UUID;

public class FileDownload extends AbstractPersistableEntity {

	private static final long serialVersionUID = 1L;

	private FileAccessPoint fileAccessPoint;
	
	private User user;

	private Date dateCreated;

	private UserAgent userAgent;

	/**
	 * Protected no-argument constructor; every field here starts null.
	 */
	protected FileDownload() {
		super();
	}

	public FileDownload(boolean newInstance) {
		super(newInstance);
	}

	public FileDownload(Serializable identifier,
			Serializable versionIdentifier,
			User user,
			FileAccessPoint fileAccessPoint,
			UserAgent userAgent,
			Date date) {
		// The identifier and version are handled by the base class; this class keeps only the
		// download details.
		super(identifier,versionIdentifier);
		this.user = user;
		this.fileAccessPoint = fileAccessPoint;
		this.userAgent = userAgent;
		this.dateCreated = date;
	}

	public FileDownload(UUID identifier) {
		super(identifier);
	}

	public FileAccessPoint getFileAccessPoint() {
		return fileAccessPoint;
	}

	public void setFileAccessPoint(FileAccessPoint fileAccessPoint) {
		this.fileAccessPoint = fileAccessPoint;
	}

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	/**
	 * Overrides the base getter and returns the date stored here, which the full constructor takes
	 * from its date argument.
	 */
	@Override
	public Date getDateCreated() {
		return dateCreated;
	}

	public void setDateCreated(Date dateCreated) {
		this.dateCreated = dateCreated;
	}

	public UserAgent getUserAgent() {
		return userAgent;
	}

	public void setUserAgent(UserAgent userAgent) {
		this.userAgent = userAgent;
	}

}
