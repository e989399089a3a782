package eske.service.security.api;

import eske.model.security.User;
import eske.model.workspace.Workspace;

/**
 * All services have access to these methods.
 *
 */

public interface RuntimeUserService {

	/**
	 * Callers such as DownloadServiceImpl assert that the result is non-null before using it.
	 */
	public abstract User getUser();

	/**
	 * Returns a String even when no user is signed in, going by the method name.
	 */
	public abstract String getUsernameOrGuest();

	public abstract boolean isUserAuthenticated();

	/**
	 * Updates the authenticated user.
	 * 
	 * @param user the user to update
	 */
	public abstract void updateUser(User user);

	/**
	 * Gets user's workspace.
	 */
	public abstract Workspace getUserWorkspace();

}
