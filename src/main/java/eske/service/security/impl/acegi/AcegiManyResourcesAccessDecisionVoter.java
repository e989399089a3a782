/*
 * Votes on calls whose domain object is a collection of resources, applying the inherited per-user
 * check to each element in turn. The first denial returns ACCESS_DENIED at once. Calls without the
 * configured attribute get ACCESS_ABSTAIN.
 */
package eske.service.security.impl.acegi;

import eske.model.metadata.ResourceImpl;
import eske.model.security.User;

import java.util.Collection;
import java.util.Iterator;

import org.springframework.security.Authentication;
import org.springframework.security.ConfigAttributeDefinition;

public class AcegiManyResourcesAccessDecisionVoter extends AcegiAccessDecisionVoter {

	public AcegiManyResourcesAccessDecisionVoter(String configAttribute) {
		super(configAttribute);
	}

	@SuppressWarnings("unchecked")
	@Override
	public int vote(final Authentication authentication,
			final Object method,
			final ConfigAttributeDefinition configAttributeDefinition) {

		// The user is resolved before the attribute check, so the lookup happens even when the
		// voter abstains.
		User user = acegiRuntimeUserServiceImpl.getUser(authentication);
		
		if (configAttributeDefinition.contains(this.configAttribute)) {

			Object object = getDomainObjectInstance(method);
			
			Collection<ResourceImpl> resources = (Collection<ResourceImpl>)object;
			
			Iterator<ResourceImpl> it = resources.iterator();
			
			while(it.hasNext()) {
				ResourceImpl resource = it.next();
				
				int result = super.vote(user, resource);
				if(result==ACCESS_DENIED) {
					return ACCESS_DENIED;
				}
			}
			// Reached for an empty collection, or when no element was denied, including elements
			// that abstained.
			return ACCESS_GRANTED;
		}
		return ACCESS_ABSTAIN;
	}
}
