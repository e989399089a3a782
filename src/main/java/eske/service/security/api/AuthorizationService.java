package eske.service.security.api;

import eske.model.metadata.Resource;
import eske.model.metadata.ResourceImpl;
import eske.model.security.Operation;
import eske.model.security.User;

/**
 * Answers access checks with a boolean. The array overload takes concrete ResourceImpl values,
 * while the single check accepts any Resource.
 */
public interface AuthorizationService {
	/**
	 * Determines if a user is allowed to perform a specific operation on a folder or file.
	 * @param user
	 * @param page
	 * @param operation
	 */
	public boolean authorize(User user, Resource page, Operation operation);

	/**
	 * Determines if a user is allowed to perform a specific operation on folders or files.
	 * @param user
	 * @param pages
	 * @param operation
	 */
	public boolean authorize(User user, ResourceImpl[] pages, Operation operation);
}
