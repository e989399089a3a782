/*
 * Single-resource counterpart of the other voters: when the attribute is present it casts the
 * domain object to ResourceImpl, resolves the user and returns the inherited per-user vote;
 * otherwise it abstains.
 */
package eske.service.security.impl.acegi;

import eske.model.metadata.ResourceImpl;
import eske.model.security.User;

import org.springframework.security.Authentication;
import org.springframework.security.ConfigAttributeDefinition;

public class AcegiResourceAccessDecisionVoter extends AcegiAccessDecisionVoter {

	public AcegiResourceAccessDecisionVoter(String configAttribute) {
		super(configAttribute);
	}

	@Override
	public int vote(final Authentication authentication,
			final Object method,
			final ConfigAttributeDefinition configAttributeDefinition) {

		if (configAttributeDefinition.contains(this.configAttribute)) {
			
			// A domain object of any other type fails the cast with ClassCastException rather than
			// yielding a vote.
			ResourceImpl resource = (ResourceImpl)getDomainObjectInstance(method);

			User user = acegiRuntimeUserServiceImpl.getUser(authentication);
			
			return super.vote(user, resource);
		}

		return ACCESS_ABSTAIN;
	}
}
