/*
 * Form state shared by the publication form and the wizard: the target dataset, the data source
 * and node choices, the data path, a regular expression matched against whole file names, and
 * flags for descending into subdirectories and for http and tds.
 */
package eske.web.controllers.publishing;

import eske.model.metadata.DatasetImpl;

public class PublicationCommand {
    private DatasetImpl dataset;
    private String dataSource;
    private String dataNode;
    private String dataPath;
    /**
     * Null or empty means every file is kept; otherwise a name must match entirely, so .*\.nc
     * keeps a.nc but not a.nc.bak.
     */
    private String fileFilter;
    /**
     * When set, subdirectories are walked too; the validators reject it for a plain file path.
     */
    private boolean recursive;
    private boolean http;
    private boolean tds;

    public String getDataSource() {
        return dataSource;
    }

    public void setDataSource(final String dataSource) {
        this.dataSource = dataSource;
    }

    public String getDataNode() {
        return dataNode;
    }

    public void setDataNode(final String dataNode) {
        this.dataNode = dataNode;
    }

    public String getDataPath() {
        return dataPath;
    }

    public void setDataPath(String dataPath) {
        this.dataPath = dataPath;
    }

    public String getFileFilter() {
        return fileFilter;
    }

    public void setFileFilter(String fileFilter) {
        this.fileFilter = fileFilter;
    }

    public boolean isRecursive() {
        return recursive;
    }

    public void setRecursive(boolean recursive) {
        this.recursive = recursive;
    }

    public boolean isHttp() {
        return http;
    }

    public void setHttp(boolean http) {
        this.http = http;
    }

    public boolean isTds() {
        return tds;
    }

    public void setTds(boolean tds) {
        this.tds = tds;
    }

    public DatasetImpl getDataset() {
        return dataset;
    }

    public void setDataset(DatasetImpl dataset) {
        this.dataset = dataset;
    }
}
