/*
 * Sends download events through the Spring application context, which passes each one to its
 * registered listeners; the context must be injected into this bean before anything is published.
 */
package eske.event.publisher.impl;

import eske.event.DownloadEvent;
import eske.event.publisher.DownloadEventPublisher;

import org.springframework.context.support.ApplicationObjectSupport;

public class SpringApplicationContextDownloadEventPublisherImpl extends ApplicationObjectSupport implements DownloadEventPublisher {

    public void publishDownloadEvent(DownloadEvent downloadEvent) {
        getApplicationContext().publishEvent(downloadEvent);
    }

}
