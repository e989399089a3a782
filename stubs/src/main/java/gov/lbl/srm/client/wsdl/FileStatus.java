// Stand-in for gov.lbl.srm.client.wsdl.FileStatus of the LBL SRM client library (BeStMan), which no
// package registry serves: the status of one file of a request and, once pinned, its transfer URL.
package gov.lbl.srm.client.wsdl;

import gov.lbl.srm.StorageResourceManager.TReturnStatus;

public class FileStatus {

    private final TReturnStatus status;

    private final String transferSURL;

    FileStatus(TReturnStatus status, String transferSURL) {
        this.status = status;
        this.transferSURL = transferSURL;
    }

    public TReturnStatus getStatus() {
        return status;
    }

    /**
     * Where the staged copy can be fetched; null until the file is pinned.
     */
    public String getTransferSURL() {
        return transferSURL;
    }
}
