// Stand-in for gov.lbl.srm.client.exception.SRMClientException of the LBL SRM client library (BeStMan),
// which no package registry serves: what the client throws when the server cannot be used.
package gov.lbl.srm.client.exception;

public class SRMClientException extends Exception {

    private static final long serialVersionUID = 1L;

    public SRMClientException(String message) {
        super(message);
    }

    public SRMClientException(String message, Throwable cause) {
        super(message, cause);
    }
}
