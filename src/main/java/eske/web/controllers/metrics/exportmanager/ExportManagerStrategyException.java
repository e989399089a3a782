package eske.web.controllers.metrics.exportmanager;

/**
 * Runtime exception to wrap checked exceptions in a particular manager strategy
 * classes...
 * 
 */
public class ExportManagerStrategyException extends RuntimeException {
    /**
     * Unchecked, so strategies can rethrow checked export errors through handleReportRequest.
     */
    public ExportManagerStrategyException(Throwable cause) {
        super(cause);
    }
}
