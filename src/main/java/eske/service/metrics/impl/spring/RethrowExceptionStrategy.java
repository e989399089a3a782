package eske.service.metrics.impl.spring;

import eske.service.metrics.MetricsException;
import eske.service.metrics.api.ExceptionStrategy;

/**
 * Rethrows the caught exception. Use at own risk.
 */
public class RethrowExceptionStrategy implements ExceptionStrategy {

    /**
     * Always throws a MetricsException built from e. Nothing is reported.
     */
    public void handleException(Exception e) {
        throw new MetricsException(e);
    }
}
