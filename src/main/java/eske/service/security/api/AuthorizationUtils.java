/*
 * Declares checks that secure calls for users or root and authorize reading or writing resources,
 * with a bulk form for reads.
 */
package eske.service.security.api;

import eske.model.metadata.ResourceImpl;

import java.util.Collection;

public interface AuthorizationUtils {

	public void secureUserMethod(); 

	public void secureRootMethod(); 

	public void authorizeForRead(ResourceImpl resource);

	public void authorizeForWrite(ResourceImpl resource);
	
	public void authorizeManyForRead(Collection<ResourceImpl> resources);
	
}
