package eske.model.metadata;

import eske.model.security.User;

import java.util.Date;
import java.util.List;

/**
 * The view of an annotation used for notifications.
 */
public interface IAnnotation {

	public String getTitle();

	public String getComment();

	public Date getTimestamp();

	/**
	 * @return the annotated resource.
	 */
	public ResourceImpl getResource();

	/**
	 * @return the administrators to notify about this annotation.
	 */
	public List<User> getAdminUserList();

}
