/*
 * Records user logins and searches through UserMetricsDAO, each store in its own call of the
 * transaction template. A RuntimeException from that call goes to the exception strategy, and this
 * code does not rethrow it. Dates come from the date strategy unless the caller passes one.
 */
package eske.service.metrics.impl.spring;

import eske.dao.metrics.api.UserMetricsDAO;
import eske.model.metrics.UserLogin;
import eske.model.metrics.UserLoginType;
import eske.model.metrics.UserSearch;
import eske.model.metrics.UserSearchType;
import eske.model.query.QueryInput;
import eske.model.security.GuestUser;
import eske.model.security.User;
import eske.service.metrics.api.ExceptionStrategy;
import eske.service.metrics.api.UserMetricsService;
import eske.utils.time.DateStrategy;

import java.util.Date;

import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.support.TransactionCallbackWithoutResult;
import org.springframework.transaction.support.TransactionTemplate;

/**
 * Stores logins and searches as MetricsDownloadServiceImpl stores downloads: in the injected
 * template's transaction, with failures (RuntimeExceptions) handed to the exception strategy. A
 * search is kept as its product and constraints; a search of the guest, who is no stored user,
 * records no user.
 */
public class UserMetricsServiceImpl implements UserMetricsService {

    private final UserMetricsDAO userMetricsDAO;
    private final DateStrategy dateStrategy;
    private final ExceptionStrategy exceptionStrategy;
    private final TransactionTemplate transactionTemplate;

    public UserMetricsServiceImpl(UserMetricsDAO userMetricsDAO, DateStrategy dateStrategy,
            ExceptionStrategy exceptionStrategy, TransactionTemplate transactionTemplate) {
        this.userMetricsDAO = userMetricsDAO;
        this.dateStrategy = dateStrategy;
        this.exceptionStrategy = exceptionStrategy;
        this.transactionTemplate = transactionTemplate;
    }

    /**
     * The login is stamped with the caller's date, not with the current time.
     */
    public void storeUserLogin(final User user, final Date date, final UserLoginType loginType) {
        try {
            transactionTemplate.execute(new TransactionCallbackWithoutResult() {
                protected void doInTransactionWithoutResult(TransactionStatus status) {
                    userMetricsDAO.storeUserLogin(new UserLogin(user, date, loginType));
                }
            });
        } catch (RuntimeException e) {
            // If the strategy returns normally, the login is not recorded and the caller goes on
            // as if it had been.
            exceptionStrategy.handleException(e);
        }
    }

    public void storeUserLogin(User user, UserLoginType loginType) {
        storeUserLogin(user, dateStrategy.getDate(), loginType);
    }

    public void storeUserSearch(User currentUser, QueryInput input, final UserSearchType searchType) {
        // The guest is recognised with equals against the singleton. Its searches are stored with
        // a null user, and those of any other user, null included, keep the user given.
        final User user = GuestUser.getInstance().equals(currentUser) ? null : currentUser;
        // The query text is the product, a space, then the constraints: a product "X" with
        // constraints "Y" gives "X Y". A null part is rendered as "null" by string concatenation.
        final String query = input.getProduct() + " " + input.getConstraints();
        // The date is taken before the transaction starts, so it is the time of the call rather
        // than of the commit.
        final Date date = dateStrategy.getDate();
        try {
            transactionTemplate.execute(new TransactionCallbackWithoutResult() {
                protected void doInTransactionWithoutResult(TransactionStatus status) {
                    userMetricsDAO.storeUserSearch(new UserSearch(user, date, searchType, query));
                }
            });
        } catch (RuntimeException e) {
            exceptionStrategy.handleException(e);
        }
    }
}
