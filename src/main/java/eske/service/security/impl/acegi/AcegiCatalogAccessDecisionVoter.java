/*
 * Votes on calls whose configuration contains this voter's attribute. The domain object, an
 * identifier string, is resolved through IdentifierService to a dataset, and the inherited
 * per-user check decides the vote. Calls without the attribute get ACCESS_ABSTAIN.
 * setIdentifierService must run before any vote, since the field is used unchecked.
 */
package eske.service.security.impl.acegi;

import eske.model.metadata.DatasetImpl;
import eske.model.metadata.IdentifierType;
import eske.model.metadata.PersistentIdentifierImpl;
import eske.model.security.User;
import eske.service.metadata.api.IdentifierService;

import org.springframework.security.Authentication;
import org.springframework.security.ConfigAttributeDefinition;

public class AcegiCatalogAccessDecisionVoter extends AcegiAccessDecisionVoter {

	private IdentifierService identifierService;
	
	public AcegiCatalogAccessDecisionVoter(String configAttribute) {
		super(configAttribute);
	}

	@Override
	public int vote(final Authentication authentication,
			final Object method,
			final ConfigAttributeDefinition configAttributeDefinition) {

		if (configAttributeDefinition.contains(this.configAttribute)) {

			// The invocation's domain object must be a String; any other type fails this cast with
			// ClassCastException.
			String pi = (String) getDomainObjectInstance(method);

			LOG.debug("Authorizing catalog access for identifier="+pi);
			
			Object object = identifierService.getDatasetByIdentifier(new PersistentIdentifierImpl(pi, IdentifierType.ID));
			// An identifier that resolves to null or to a non-dataset object fails instanceof, so
			// the vote throws instead of returning ACCESS_DENIED.
			if(!(object instanceof DatasetImpl)) {
				throw new IllegalArgumentException("The persistent identifier="+pi+" does not correspond to a dataset");
			}
			DatasetImpl resource = (DatasetImpl)object;
			
			User user = acegiRuntimeUserServiceImpl.getUser(authentication);
			
			return super.vote(user, resource);
		}

		return ACCESS_ABSTAIN;
	}

	public void setIdentifierService(IdentifierService identifierService) {
		this.identifierService = identifierService;
	}
}
