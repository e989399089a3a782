package eske.service.security.api;

import eske.model.security.Group;
import eske.model.security.User;

/**
 * Represents an event when a user has been added/removed from a group.
 * 
 */
public interface GroupMembershipEvent {
	
	/**
	 * The user that has been added.
	 * 
	 * @return user
	 */
	public User getUser();
	
	/**
	 * The group that the user has been added to.
	 * 
	 * @return group
	 */
	public Group getGroup();
	
}
