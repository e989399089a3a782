/*
 * Implements the authorization interface without enforcing anything. Every method returns normally
 * without throwing, so callers always proceed, and the only effect is debug logging of the
 * resource being authorized.
 */
package eske.service.security.impl.acegi;

import eske.model.metadata.ResourceImpl;
import eske.service.security.api.AuthorizationUtils;

import java.util.Collection;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 
 * Fake implementation.
 */
public class AuthorizationUtilsImpl implements AuthorizationUtils {

	private static final Log LOG = LogFactory.getLog(AuthorizationUtilsImpl.class);

	@Override
	public void secureUserMethod() {
		// NOOP
	}

	@Override
	public void secureRootMethod() {
		// NOOP
	}
	
	@Override
	public void authorizeForRead(ResourceImpl resource) {
		// The guard skips building the message when debug is off, so getIdentifier() is only
		// called, and a null resource only dereferenced, with debug enabled.
		if (LOG.isDebugEnabled())
			LOG.debug(new StringBuilder("Authorizing READ operation to resource: ").append(resource.getIdentifier()).toString());
	}

	@Override
	public void authorizeForWrite(ResourceImpl resource) {
		if (LOG.isDebugEnabled())
			LOG.debug(new StringBuilder("Authorizing WRITE operation to resource: ").append(resource.getIdentifier()).toString());
	}

	@Override
	public void authorizeManyForRead(Collection<ResourceImpl> resource) {
		// The collection is never read, so empty or null input is accepted.
		if (LOG.isDebugEnabled())
			LOG.debug("Authorizing READ operation to many resources...");
	}
	
	
}
