package eske.service.security.api;

/**
 * Syncronously consumes a {@link GroupMembershipEvent}.
 * 
 */
public interface GroupMembershipEventListener {
	
	/**
	 * Synchronous per the type's contract, so work done here blocks whoever delivers the event.
	 */
	public void processEvent(GroupMembershipEvent event);
	
}
