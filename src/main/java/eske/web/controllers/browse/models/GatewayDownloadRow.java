package eske.web.controllers.browse.models;

import eske.model.Gateway;

import java.util.ArrayList;
import java.util.List;

/**
 * A row in the download summary of a set of search results: what one gateway holds of them (its
 * datasets and, for this gateway, the matching files and their total size).
 */
public class GatewayDownloadRow {

    private final Gateway gateway;

    private int datasetCount;

    private int fileCount;

    private long datasetFileSize;

    private boolean local;

    private String filenamePattern;

    /** resource URIs of the datasets, in request order */
    private final List<String> datasets = new ArrayList<String>();

    /** the variables the files were filtered by */
    private final List<String> variables = new ArrayList<String>();

    public GatewayDownloadRow(final Gateway gateway, final int datasetCount, final int fileCount,
            final long datasetFileSize, final boolean local) {
        this.gateway = gateway;
        this.datasetCount = datasetCount;
        this.fileCount = fileCount;
        this.datasetFileSize = datasetFileSize;
        this.local = local;
    }

    public Gateway getGateway() {
        return gateway;
    }

    public int getDatasetCount() {
        return datasetCount;
    }

    public void setDatasetCount(final int datasetCount) {
        this.datasetCount = datasetCount;
    }

    public int getFileCount() {
        return fileCount;
    }

    public void setFileCount(final int fileCount) {
        this.fileCount = fileCount;
    }

    public long getDatasetFileSize() {
        return datasetFileSize;
    }

    public void setDatasetFileSize(final long datasetFileSize) {
        this.datasetFileSize = datasetFileSize;
    }

    public boolean isLocal() {
        return local;
    }

    public void setLocal(final boolean local) {
        this.local = local;
    }

    public String getFilenamePattern() {
        return filenamePattern;
    }

    public void setFilenamePattern(final String filenamePattern) {
        this.filenamePattern = filenamePattern;
    }

    /**
     * The live list, so callers add to it directly.
     */
    public List<String> getDatasets() {
        return datasets;
    }

    /**
     * The live list, so callers add to it directly.
     */
    public List<String> getVariables() {
        return variables;
    }
}
