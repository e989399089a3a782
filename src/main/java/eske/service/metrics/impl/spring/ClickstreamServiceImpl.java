/*
 * Records a request's clickstream data: the mapper turns the request into a map and the logger
 * stores it, both inside a new transaction. Any exception from the transaction or the callback
 * goes to the exception strategy instead of propagating, so whether the caller sees a failure
 * depends on that strategy.
 */
package eske.service.metrics.impl.spring;

import eske.model.security.User;
import eske.service.metrics.api.ClickstreamLogger;
import eske.service.metrics.api.ClickstreamMapper;
import eske.service.metrics.api.ClickstreamService;
import eske.service.metrics.api.ExceptionStrategy;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.TransactionDefinition;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.support.TransactionCallbackWithoutResult;
import org.springframework.transaction.support.TransactionTemplate;

public class ClickstreamServiceImpl implements ClickstreamService {

    private final ClickstreamMapper clickstreamMapper;

    private final ClickstreamLogger clickstreamLogger;

    private final ExceptionStrategy exceptionStrategy;

    private final PlatformTransactionManager platformTransactionManager;

    public ClickstreamServiceImpl(ClickstreamMapper mapper, ClickstreamLogger logger, ExceptionStrategy exceptionStrategy, PlatformTransactionManager platformTransactionManager) {
        this.clickstreamMapper = mapper;
        this.clickstreamLogger = logger;
        this.exceptionStrategy = exceptionStrategy;
        this.platformTransactionManager = platformTransactionManager;
    }

    public void handleRequest(final HttpServletRequest request, final User user, final long requestTime) {
        try {
            // A new template is built on each call, so setting its propagation affects only this
            // call. REQUIRES_NEW suspends any transaction the caller holds: a failed clickstream
            // write rolls back only itself, and a later rollback by the caller does not undo it.
            TransactionTemplate tmpl = new TransactionTemplate(platformTransactionManager);
            tmpl.setPropagationBehavior(TransactionDefinition.PROPAGATION_REQUIRES_NEW);
            
            tmpl.execute(new TransactionCallbackWithoutResult() {
                protected void doInTransactionWithoutResult(final TransactionStatus status) {
                    Map data = clickstreamMapper.mapRequest(request, user, requestTime);
                    clickstreamLogger.logMap(data);
                }
            });
        } catch (Exception e) {
        	// Catches checked and runtime exceptions alike; with RethrowExceptionStrategy a
        	// MetricsException reaches the caller.
        	exceptionStrategy.handleException(e);
        }
    }
}
