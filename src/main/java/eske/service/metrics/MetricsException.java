package eske.service.metrics;

/**
 * Recording or reading metrics failed.
 */
public class MetricsException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public MetricsException(Throwable cause) {
        super(cause);
    }
}
