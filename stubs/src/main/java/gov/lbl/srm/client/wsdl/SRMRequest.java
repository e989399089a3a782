// Stand-in for gov.lbl.srm.client.wsdl.SRMRequest of the LBL SRM client library (BeStMan), which no
// package registry serves: a request to the (local stand-in) SRMServer, rebuilt from its token alone
// for the later calls. Only "get" (stage and pin) requests are served.
package gov.lbl.srm.client.wsdl;

import gov.lbl.srm.client.exception.SRMClientException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SRMRequest {

    private SRMServer server;

    private String storageSystemInfo;

    private String requestType;

    private final List<String> sourceURLs = new ArrayList<String>();

    private String requestToken;

    private SRMRequestStatus status;

    public void setSRMServer(SRMServer server) {
        this.server = server;
    }

    /**
     * Login information for the storage system behind a real SRM; local directories need none.
     */
    public void setStorageSystemInfo(String storageSystemInfo) {
        this.storageSystemInfo = storageSystemInfo;
    }

    public void setRequestType(String requestType) {
        this.requestType = requestType;
    }

    /**
     * @param targetURLs where a copy request would put the files; a get request stages them in the
     *        server's cache, so none is needed
     * @param sizes the expected file sizes, or null
     */
    public void addFiles(String[] sourceURLs, String[] targetURLs, Long[] sizes) {
        this.sourceURLs.addAll(Arrays.asList(sourceURLs));
    }

    public void submit() throws SRMClientException {
        if (!"get".equalsIgnoreCase(requestType)) {
            throw new SRMClientException("Request type not served: " + requestType);
        }
        requestToken = server.stage(sourceURLs);
    }

    public String getRequestToken() {
        return requestToken;
    }

    public void setRequestToken(String requestToken) {
        this.requestToken = requestToken;
    }

    /**
     * Fetches the current status, which {@link #getStatus()} then returns.
     */
    public void checkStatus() throws SRMClientException {
        status = server.status(requestToken);
    }

    public SRMRequestStatus getStatus() {
        return status;
    }

    /**
     * @param sourceURLs the files to release, or null for all of them
     */
    public void releaseFiles(String[] sourceURLs) throws SRMClientException {
        server.release(requestToken, sourceURLs);
    }

    public void abortRequest() throws SRMClientException {
        server.abort(requestToken);
    }

    @Override
    public String toString() {
        return "SRMRequest[" + requestType + " " + requestToken + " " + storageSystemInfo + "]";
    }
}
