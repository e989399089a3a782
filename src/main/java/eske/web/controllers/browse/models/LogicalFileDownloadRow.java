/*
 * Wraps one logical file with two data access applications so a download table can read display
 * values as plain strings, numbers and flags. The location, the direct-download flag and the
 * access point all come from asking the file whether the browser application can reach it, and
 * only then the SRM application.
 */
package eske.web.controllers.browse.models;

import eske.model.metadata.dataaccess.DataAccessApplication;
import eske.model.metadata.dataaccess.FileAccessPoint;
import eske.model.metadata.inventory.LogicalFile;

/**
 * Abstract a row in the table of downloads, nicely resolving correct field types.
 */
public class LogicalFileDownloadRow {
    private final LogicalFile logicalFile;

    private final DataAccessApplication browserApplication;

    private final DataAccessApplication srmApplication;

    public LogicalFileDownloadRow(final LogicalFile logicalFile, final DataAccessApplication browserApplication,
            final DataAccessApplication srmApplication) {
        this.logicalFile = logicalFile;
        this.browserApplication = browserApplication;
        this.srmApplication = srmApplication;

    }

    public String getIdentifier() {
        return logicalFile.getIdentifier().toString();
    }

    public String getName() {
        return logicalFile.getName();
    }

    public String getFormat() {
        // Stays null when the file has no data format, so rows without a format show no value and
        // do not fail.
        String format = null;
        if (logicalFile.getDataFormat() != null) {
            format = logicalFile.getDataFormat().getName();
        }
        return format;
    }

    public String getLocation() {
        String result = null;
        // Browser access wins. A file reachable by both applications reports DISK, and one
        // reachable by neither gives null.
        if (logicalFile.isAccessibleByApplication(browserApplication)) {
            result = "DISK";
        } else if (logicalFile.isAccessibleByApplication(srmApplication)) {
            result = "SRM";
        }
        return result;
    }

    public Long getSize() {
        return logicalFile.getSize();
    }

    public boolean isDirectDownload() {
        return logicalFile.isAccessibleByApplication(browserApplication);
    }

    /**
     * If direct download is not possible, returns null.
     * @see #isDirectDownload()
     */
    public FileAccessPoint getDirectDownloadFileAccessPoint() {
        FileAccessPoint result = null;
        // Uses the same browser check as getLocation, so a non-null access point here comes with a
        // DISK location.
        if(isDirectDownload()){
            //FIXME deal with multiple file access points 
            result = logicalFile.getPreferedFileAccessPoint(browserApplication);
        }
        return result;
    }
}
