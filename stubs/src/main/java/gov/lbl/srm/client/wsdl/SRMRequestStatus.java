// Stand-in for gov.lbl.srm.client.wsdl.SRMRequestStatus of the LBL SRM client library (BeStMan), which
// no package registry serves: the status of a request and of each of its files.
package gov.lbl.srm.client.wsdl;

import gov.lbl.srm.StorageResourceManager.TReturnStatus;

import java.util.Collections;
import java.util.Map;

public class SRMRequestStatus {

    private final TReturnStatus returnStatus;

    private final Map<String, FileStatus> fileStatuses;

    SRMRequestStatus(TReturnStatus returnStatus, Map<String, FileStatus> fileStatuses) {
        this.returnStatus = returnStatus;
        this.fileStatuses = Collections.unmodifiableMap(fileStatuses);
    }

    public TReturnStatus getReturnStatus() {
        return returnStatus;
    }

    /**
     * Keyed by the source URL exactly as it was added to the request.
     */
    public Map<String, FileStatus> getFileStatuses() {
        return fileStatuses;
    }
}
