/*
 * Resolves an access control attribute from its string id.
 */
package eske.service.security.api;

import eske.model.security.AccessControlAttribute;

public interface AttributeResolverService {
	public AccessControlAttribute resolve(String id);
}
