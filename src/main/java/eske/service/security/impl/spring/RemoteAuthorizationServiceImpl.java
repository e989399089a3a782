/*
 * Answers remote authorization queries by turning a user openid, a resource URL and an operation
 * name into a User, a Resource and an Operation, then handing the yes/no decision to the injected
 * AuthorizationService. Each single check runs inside the named transaction template, so the
 * lookups and the decision happen in one transaction callback. If any of the three lookups finds
 * nothing, an IllegalArgumentException is thrown instead of returning false. authorizeMany repeats
 * the single check for each URL and stops at the first denial.
 */
package eske.service.security.impl.spring;

import eske.model.security.Operation;
import eske.model.security.User;
import eske.service.metadata.api.MetadataService;
import eske.service.security.api.AccountService;
import eske.service.security.api.AuthorizationService;
import eske.service.security.api.RemoteAuthorizationService;

import javax.annotation.Resource;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.support.TransactionCallback;
import org.springframework.transaction.support.TransactionTemplate;

/**
 * Remote authorization service.
 */
@Service("remoteAuthorizationService")
public class RemoteAuthorizationServiceImpl implements RemoteAuthorizationService {
    private final AuthorizationService authorizationService;
    private final AccountService accountService;
    private final MetadataService metadataService;

    /**
     * Injected by bean name on the field rather than through the constructor; authorize
     * dereferences it, so it must be set before any call.
     */
    @Resource(name = "defaultTransactionTemplate")
    private TransactionTemplate transactionTemplate;

    private static final Log LOG = LogFactory.getLog(RemoteAuthorizationServiceImpl.class);

    @Autowired
    public RemoteAuthorizationServiceImpl(@Qualifier("authorizationService") AuthorizationService authorizationService,
                                          AccountService accountService,
                                          MetadataService metadataService) {
        this.authorizationService = authorizationService;
        this.accountService = accountService;
        this.metadataService = metadataService;
    }

    @SuppressWarnings("unchecked")
    public boolean authorize(
            final String userOpenid,
            final String resourceURL,
            final String operationName) {
        // The callback result is cast to Boolean and auto-unboxed; the callback either returns a
        // boolean or throws, so the value is not null here.
        return (Boolean) transactionTemplate.execute(new TransactionCallback() {
            @SuppressWarnings("unchecked")
            public Object doInTransaction(TransactionStatus status) {
                boolean authorize = false;
                User user = accountService.getUserByOpenid(userOpenid);
                eske.model.metadata.Resource resource = metadataService.findLogicalFileByUrl(resourceURL);
                Operation operation = Operation.getOperationByName(operationName);
                // A runtime exception thrown from the callback propagates out of execute, which
                // rolls the transaction back, so the caller gets the exception rather than false.
                if (user == null) {
                    throw new IllegalArgumentException("User " + userOpenid + " not found");
                }
                if (resource == null) {
                    throw new IllegalArgumentException("Resource " + resourceURL + " not found");
                }
                if (operation == null) {
                    throw new IllegalArgumentException("Operation " + operationName + " not found");
                }
                if (user != null && resource != null && operation != null) {
                    authorize = authorizationService.authorize(user, resource, operation);
                }
                // Logged for every check that reaches the decision, whether allowed or denied.
                LOG.info("RemoteAuthorizationServiceImpl: userOpenid=" + userOpenid + " resourceURL=" + resourceURL + " resource=" + resource + " operation=" + operationName + " authorization=" + authorize);
                return (authorize);
            }
        });
    }

    /**
     * userName is passed through as the openid. An empty array returns true. Example: for URLs a,
     * b and c where b is denied, a and b are checked, false is returned and c is never looked up;
     * an unknown URL throws before any later URL is checked.
     */
    public boolean authorizeMany(String userName, String[] resourceURLs, String operationName) {
        for (String resourceURL : resourceURLs) {
            if (!authorize(userName, resourceURL, operationName)) {
                return false;
            }
        }
        return true;
    }
}
