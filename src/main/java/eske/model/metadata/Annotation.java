package eske.model.metadata;

import eske.model.AbstractPersistableEntity;
import eske.model.security.User;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * A user's titled comment on a resource.
 */
public class Annotation extends AbstractPersistableEntity implements IAnnotation {

	private static final long serialVersionUID = 1L;

	private String title;

	private String comment;

	/** creation time */
	private Date timestamp;

	private ResourceImpl resource;

	private User author;

	/** administrators to notify; not persisted */
	private transient List<User> adminUserList = new ArrayList<User>();

	/**
	 * Creates an empty annotation with a new identifier, timestamped now (e.g. as a form command).
	 */
	public Annotation() {
		super(true);
		this.timestamp = new Date();
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public Date getTimestamp() {
		return timestamp;
	}

	public ResourceImpl getResource() {
		return resource;
	}

	public void setResource(ResourceImpl resource) {
		this.resource = resource;
	}

	public User getAuthor() {
		return author;
	}

	public void setAuthor(User author) {
		this.author = author;
	}

	public List<User> getAdminUserList() {
		return adminUserList;
	}

	public void setAdminUserList(List<User> adminUserList) {
		this.adminUserList = adminUserList;
	}
}
