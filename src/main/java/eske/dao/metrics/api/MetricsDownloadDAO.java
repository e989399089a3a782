package eske.dao.metrics.api;

import eske.model.metrics.FileDownload;

/**
 * Stores file download records.
 */
public interface MetricsDownloadDAO {

    void storeFileDownload(FileDownload fileDownload);
}

