/*
 * Declares the single operation for handing a download event to its listeners.
 */
package eske.event.publisher;

import eske.event.DownloadEvent;

public interface DownloadEventPublisher {

    void publishDownloadEvent(DownloadEvent downloadEvent);

}
