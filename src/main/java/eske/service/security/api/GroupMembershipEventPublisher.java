package eske.service.security.api;

/**
 * Asynchronously produces a {@link GroupMembershipEvent}.
 */
public interface GroupMembershipEventPublisher {
	
	/**
	 * Asynchronous per the type's contract, so returning does not mean listeners have run.
	 */
	public void publishEvent(GroupMembershipEvent event);

}
