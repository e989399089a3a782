/*
 * Unchecked exception for report failures, carrying either a text message or the underlying cause
 * as given.
 */
package eske.service.report;

/**
 * Compiling or filling a report failed.
 */
public class JasperReportException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public JasperReportException(String message) {
        super(message);
    }

    public JasperReportException(Throwable cause) {
        super(cause);
    }
}
