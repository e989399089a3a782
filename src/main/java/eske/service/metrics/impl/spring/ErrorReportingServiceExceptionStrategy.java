package eske.service.metrics.impl.spring;

import eske.exceptions.UnhandledException;
import eske.service.messaging.ExceptionHandlingService;
import eske.service.metrics.MetricsException;
import eske.service.metrics.api.ExceptionStrategy;

/**
 * Uses the Error reporting service to report the error and then, if configured to, throws an exception for the caller to catch/use.
 */
public class ErrorReportingServiceExceptionStrategy implements ExceptionStrategy {

    /**
     * Defaults to false: the error is reported and then swallowed.
     */
    private boolean rethrowException = false;
    private ExceptionHandlingService errorReportingService;

    public ErrorReportingServiceExceptionStrategy(ExceptionHandlingService errorReportingService) {
        this.errorReportingService = errorReportingService;
    }

    public ErrorReportingServiceExceptionStrategy(ExceptionHandlingService errorReportingService, boolean rethrowException) {
        this.errorReportingService = errorReportingService;
        this.rethrowException = rethrowException;
    }

    public void handleException(Exception e) {
        // Reporting comes first, so the error is recorded even when it is then rethrown.
        errorReportingService.handledException(new UnhandledException(e));

        // If required, re-throw the exception
        if (rethrowException) {
            // Callers receive a MetricsException built from e, not e itself.
            throw new MetricsException(e);
        }
    }
}
