// Stand-in for gov.lbl.srm.client.wsdl.SRMServer of the LBL SRM client library (BeStMan), which no
// package registry serves. The real class is a client of a remote Storage Resource Manager reached with
// a grid proxy; this one is the storage resource itself, on local directories: the service URL is a
// file: URL naming the cache directory, a "get" request copies (stages) each local source file into
// <cache>/<request token>/ and pins it there, and releasing or aborting the request removes the copies.
// Requests are kept in memory by their token, so they live as long as this object.
package gov.lbl.srm.client.wsdl;

import gov.lbl.srm.StorageResourceManager.TReturnStatus;
import gov.lbl.srm.StorageResourceManager.TStatusCode;
import gov.lbl.srm.client.exception.SRMClientException;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class SRMServer {

    private static final String FILE_SCHEME = "file:";

    private final String logPath;

    private final boolean debug;

    /** The service URL, ending in "/": the start of every transfer URL. */
    private String serviceURL;

    private File cacheDirectory;

    private final Map<String, StagedRequest> requests = new HashMap<String, StagedRequest>();

    /**
     * @param proxyFile the grid proxy a real SRM is reached with; local directories need none
     * @param logPath a file each operation is appended to as one line, or null/empty for none
     * @param logConfig the real client's logging configuration; not used here
     * @param debug also print each operation on standard output
     */
    public SRMServer(String proxyFile, String logPath, String logConfig, boolean debug) {
        this.logPath = logPath;
        this.debug = debug;
    }

    /**
     * @param serviceURL a file: URL of the cache directory (made when missing)
     */
    public void connect(String serviceURL) throws SRMClientException {
        if (serviceURL == null || !serviceURL.startsWith(FILE_SCHEME)) {
            throw new SRMClientException("Only a file: service URL (the cache directory) is served: " + serviceURL);
        }
        File directory = localFile(serviceURL);
        if (!directory.isDirectory() && !directory.mkdirs()) {
            throw new SRMClientException("Cannot use the cache directory " + directory);
        }
        this.serviceURL = serviceURL.endsWith("/") ? serviceURL : serviceURL + "/";
        this.cacheDirectory = directory;
        log("connect " + serviceURL);
    }

    /**
     * Stages and pins every readable local source file; the others get SRM_INVALID_PATH (or
     * SRM_FAILURE when the copy fails). The request succeeds when all files are pinned, partly when
     * some are, and fails when none is.
     *
     * @return the request token
     */
    synchronized String stage(List<String> sourceURLs) throws SRMClientException {
        if (cacheDirectory == null) {
            throw new SRMClientException("Not connected");
        }
        if (sourceURLs.isEmpty()) {
            throw new SRMClientException("A request needs at least one file");
        }
        String token = UUID.randomUUID().toString();
        File requestDirectory = new File(cacheDirectory, token);
        StagedRequest request = new StagedRequest();
        int pinned = 0;
        for (int i = 0; i < sourceURLs.size(); i++) {
            String source = sourceURLs.get(i);
            File from = source.startsWith(FILE_SCHEME) ? localFile(source) : null;
            if (from == null || !from.isFile()) {
                request.files.put(source, status(TStatusCode.SRM_INVALID_PATH, "no such local file", null));
                continue;
            }
            // Files of the same name in one request go to numbered subdirectories.
            String relative = from.getName();
            if (new File(requestDirectory, relative).exists()) {
                relative = i + "/" + relative;
            }
            File to = new File(requestDirectory, relative);
            try {
                to.getParentFile().mkdirs();
                Files.copy(from.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
            } catch (IOException e) {
                request.files.put(source, status(TStatusCode.SRM_FAILURE, e.toString(), null));
                continue;
            }
            request.copies.put(source, to);
            request.files.put(source, status(TStatusCode.SRM_FILE_PINNED, null, serviceURL + token + "/" + relative));
            pinned++;
        }
        request.code = pinned == sourceURLs.size() ? TStatusCode.SRM_SUCCESS
                : pinned > 0 ? TStatusCode.SRM_PARTIAL_SUCCESS : TStatusCode.SRM_FAILURE;
        requests.put(token, request);
        log("get " + token + " " + request.code + " " + sourceURLs);
        return token;
    }

    /**
     * An unknown token gives SRM_INVALID_REQUEST with no file statuses.
     */
    synchronized SRMRequestStatus status(String token) {
        StagedRequest request = requests.get(token);
        if (request == null) {
            return new SRMRequestStatus(new TReturnStatus(TStatusCode.SRM_INVALID_REQUEST, "unknown request token "
                    + token), new HashMap<String, FileStatus>());
        }
        return new SRMRequestStatus(new TReturnStatus(request.code, null), new LinkedHashMap<String, FileStatus>(
                request.files));
    }

    /**
     * Removes the staged copies of the given source URLs (all when null); they become SRM_RELEASED.
     */
    synchronized void release(String token, String[] sourceURLs) throws SRMClientException {
        StagedRequest request = find(token);
        for (String source : sourceURLs == null ? request.copies.keySet().toArray(new String[0]) : sourceURLs) {
            if (request.remove(source)) {
                request.files.put(source, status(TStatusCode.SRM_RELEASED, null, null));
            }
        }
        log("release " + token + " " + (sourceURLs == null ? "all" : Arrays.asList(sourceURLs)));
    }

    /**
     * Removes every staged copy; the request and its pinned files become SRM_ABORTED.
     */
    synchronized void abort(String token) throws SRMClientException {
        StagedRequest request = find(token);
        for (String source : request.copies.keySet().toArray(new String[0])) {
            request.remove(source);
            request.files.put(source, status(TStatusCode.SRM_ABORTED, null, null));
        }
        request.code = TStatusCode.SRM_ABORTED;
        log("abort " + token);
    }

    private StagedRequest find(String token) throws SRMClientException {
        StagedRequest request = requests.get(token);
        if (request == null) {
            throw new SRMClientException("Unknown request token " + token);
        }
        return request;
    }

    private static FileStatus status(TStatusCode code, String explanation, String transferSURL) {
        return new FileStatus(new TReturnStatus(code, explanation), transferSURL);
    }

    /**
     * "file:///a/b" and "file:./a/b" name /a/b and ./a/b.
     */
    private static File localFile(String url) {
        return new File(URI.create(url).getSchemeSpecificPart());
    }

    private void log(String line) {
        String entry = new Date() + " SRMServer " + line;
        if (debug) {
            System.out.println(entry);
        }
        if (logPath != null && logPath.length() > 0) {
            try {
                Writer writer = new FileWriter(logPath, true);
                try {
                    writer.write(entry + System.getProperty("line.separator"));
                } finally {
                    writer.close();
                }
            } catch (IOException e) {
                System.err.println("Cannot write the SRM log " + logPath + ": " + e);
            }
        }
    }

    private static final class StagedRequest {
        private TStatusCode code;
        private final Map<String, FileStatus> files = new LinkedHashMap<String, FileStatus>();
        private final Map<String, File> copies = new HashMap<String, File>();

        private boolean remove(String source) {
            File copy = copies.remove(source);
            if (copy == null) {
                return false;
            }
            copy.delete();
            return true;
        }
    }
}
