package eske.service.messaging.impl;

import eske.exceptions.UnhandledException;
import eske.service.messaging.ExceptionHandlingService;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Logs each exception it is given and passes it to the handling strategy (e.g. mail to the
 * administrators). A failure of the strategy is logged, never thrown back at the caller, whose
 * own error is what is being reported.
 */
public class ExceptionHandlingServiceImpl implements ExceptionHandlingService {

    private static final Log LOG = LogFactory.getLog(ExceptionHandlingServiceImpl.class);

    private final ExceptionHandlingStrategy exceptionHandlingStrategy;

    public ExceptionHandlingServiceImpl(ExceptionHandlingStrategy exceptionHandlingStrategy) {
        this.exceptionHandlingStrategy = exceptionHandlingStrategy;
    }

    /**
     * An exception that the caller caught and dealt with, reported for the record.
     */
    public void handledException(UnhandledException unhandledException) {
        LOG.warn("Handled exception: " + unhandledException.getCause(), unhandledException.getCause());
        report(unhandledException);
    }

    /**
     * An exception that nothing caught.
     */
    public void handleUnexpectedException(UnhandledException unhandledException) {
        LOG.error("Unexpected exception: " + unhandledException.getCause(), unhandledException.getCause());
        report(unhandledException);
    }

    private void report(UnhandledException unhandledException) {
        try {
            exceptionHandlingStrategy.handleException(unhandledException);
        } catch (RuntimeException e) {
            LOG.error("The exception could not be reported", e);
        }
    }
}
