// Stand-in for gov.lbl.srm.StorageResourceManager.TReturnStatus of the LBL SRM client library (BeStMan),
// which no package registry serves: a status code with its explanation.
package gov.lbl.srm.StorageResourceManager;

public class TReturnStatus {

    private final TStatusCode statusCode;

    private final String explanation;

    public TReturnStatus(TStatusCode statusCode, String explanation) {
        this.statusCode = statusCode;
        this.explanation = explanation;
    }

    public TStatusCode getStatusCode() {
        return statusCode;
    }

    @Override
    public String toString() {
        return explanation == null ? String.valueOf(statusCode) : statusCode + ": " + explanation;
    }
}
