package eske.service.metrics.impl.spring;

import eske.dao.IdentifierGenerator;
import eske.dao.metrics.api.UserAgentDAO;
import eske.model.metrics.UserAgent;
import eske.service.metrics.api.ExceptionStrategy;
import eske.service.metrics.api.UserAgentService;

import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.support.TransactionCallback;
import org.springframework.transaction.support.TransactionTemplate;

/**
 * Finds user agents by their name (the User-Agent header), and creates the one of a name not yet
 * seen. Both run in the injected template's transaction; a failure (RuntimeException) goes to the
 * exception strategy and, when that does not throw, gives null.
 */
public class UserAgentServiceImpl implements UserAgentService {

    private final UserAgentDAO userAgentDAO;
    private final IdentifierGenerator identifierGenerator;
    private final ExceptionStrategy exceptionStrategy;
    private final TransactionTemplate transactionTemplate;

    public UserAgentServiceImpl(UserAgentDAO userAgentDAO, IdentifierGenerator identifierGenerator,
            ExceptionStrategy exceptionStrategy, TransactionTemplate transactionTemplate) {
        this.userAgentDAO = userAgentDAO;
        this.identifierGenerator = identifierGenerator;
        this.exceptionStrategy = exceptionStrategy;
        this.transactionTemplate = transactionTemplate;
    }

    /**
     * The stored agent of that name, or null when there is none.
     */
    public UserAgent getUserAgent(final String userAgentString) {
        return execute(new TransactionCallback<UserAgent>() {
            public UserAgent doInTransaction(TransactionStatus status) {
                return userAgentDAO.getUserAgent(userAgentString);
            }
        });
    }

    /**
     * The stored agent of that name, else a new one (stored when persist is true).
     */
    public UserAgent getUserAgent(final String userAgentString, final boolean persist) {
        return execute(new TransactionCallback<UserAgent>() {
            public UserAgent doInTransaction(TransactionStatus status) {
                UserAgent userAgent = userAgentDAO.getUserAgent(userAgentString);
                if (userAgent == null) {
                    userAgent = new UserAgent(identifierGenerator.generateNewIdentifier(), null, userAgentString);
                    if (persist) {
                        userAgentDAO.storeUserAgent(userAgent);
                    }
                }
                return userAgent;
            }
        });
    }

    private UserAgent execute(TransactionCallback<UserAgent> callback) {
        try {
            return transactionTemplate.execute(callback);
        } catch (RuntimeException e) {
            exceptionStrategy.handleException(e);
            return null;
        }
    }
}
