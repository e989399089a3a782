/*
 * Wraps the file access point of a download in a Spring application event, so listeners can read
 * the access point back from the published event.
 */
package eske.event;

import eske.model.metadata.dataaccess.FileAccessPoint;

import org.springframework.context.ApplicationEvent;

public class DownloadEvent extends ApplicationEvent {

    private static final long serialVersionUID = 1L;
    private FileAccessPoint fileAccessPoint;

    public DownloadEvent(Object source, FileAccessPoint fileAccessPoint) {
        super(source);
        this.fileAccessPoint = fileAccessPoint;
    }

    public FileAccessPoint getFileAccessPoint() {
        return fileAccessPoint;
    }

}
