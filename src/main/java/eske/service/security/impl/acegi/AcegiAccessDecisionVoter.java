package eske.service.security.impl.acegi;

import eske.model.metadata.ResourceImpl;
import eske.model.security.Operation;
import eske.model.security.User;
import eske.service.security.api.AuthorizationService;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.security.ConfigAttribute;
import org.springframework.security.SecurityConfig;
import org.springframework.security.vote.AbstractAclVoter;

/**
 * Base of the method-security voters: each votes on the methods marked with its configuration
 * attribute, finding the secured object among the method arguments (the first argument of the
 * processDomainObjectClass), and asks the authorization service whether the current user may
 * perform the configured operation on it. A denial is remembered in
 * AcegiUnauthorizedResourceHolder for the error page.
 */
public abstract class AcegiAccessDecisionVoter extends AbstractAclVoter {

    protected static final Log LOG = LogFactory.getLog(AcegiAccessDecisionVoter.class);

    protected final ConfigAttribute configAttribute;

    protected AcegiRuntimeUserServiceImpl acegiRuntimeUserServiceImpl;

    private AuthorizationService authorizationService;

    private Operation operation = Operation.READ;

    protected AcegiAccessDecisionVoter(String configAttribute) {
        this.configAttribute = new SecurityConfig(configAttribute);
    }

    public void setAcegiRuntimeUserServiceImpl(AcegiRuntimeUserServiceImpl acegiRuntimeUserServiceImpl) {
        this.acegiRuntimeUserServiceImpl = acegiRuntimeUserServiceImpl;
    }

    public void setAuthorizationService(AuthorizationService authorizationService) {
        this.authorizationService = authorizationService;
    }

    /**
     * The operation checked (READ unless set).
     */
    public void setOperation(Operation operation) {
        this.operation = operation;
    }

    public boolean supports(ConfigAttribute attribute) {
        return attribute != null && configAttribute.getAttribute().equals(attribute.getAttribute());
    }

    protected int vote(User user, ResourceImpl resource) {
        if (authorizationService.authorize(user, resource, operation)) {
            return ACCESS_GRANTED;
        }
        LOG.debug("Denied " + operation + " on " + resource + " to " + user);
        AcegiUnauthorizedResourceHolder.setTarget(new AcegiUnauthorizedResource(resource, operation));
        return ACCESS_DENIED;
    }
}
