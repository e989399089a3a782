/*
 * Records download metrics. When a download event arrives, it takes the current user and user
 * agent from the runtime services and the file access point from the event, then stores all three
 * through the metrics download service.
 */
package eske.event.mediator;

import eske.event.DownloadEvent;
import eske.model.metadata.dataaccess.FileAccessPoint;
import eske.model.metrics.UserAgent;
import eske.model.security.User;
import eske.service.metrics.api.MetricsDownloadService;
import eske.service.metrics.api.RuntimeUserAgentService;
import eske.service.security.api.RuntimeUserService;

import org.springframework.context.ApplicationEvent;
import org.springframework.context.ApplicationListener;

public class DownloadMetricsMediator implements ApplicationListener {

    public DownloadMetricsMediator(
            MetricsDownloadService metricsDownloadService,
            RuntimeUserAgentService runtimeUserAgentService,
            RuntimeUserService runtimeUserService) {
        this.metricsDownloadService = metricsDownloadService;
        this.runtimeUserAgentService = runtimeUserAgentService;
        this.runtimeUserService = runtimeUserService;
    }

    private final MetricsDownloadService metricsDownloadService;

    private final RuntimeUserAgentService runtimeUserAgentService;

    private final RuntimeUserService runtimeUserService;

    /**
     * Receives every application event as a raw listener and acts only on DownloadEvent; other
     * events pass through untouched.
     */
    public void onApplicationEvent(ApplicationEvent event) {
        if (event instanceof DownloadEvent) {
            DownloadEvent downloadEvent = (DownloadEvent) event;
            // The event carries no user or user agent, so both are read from the runtime services
            // at the moment the listener runs.
            UserAgent userAgent = runtimeUserAgentService.getUserAgent();
            User user = runtimeUserService.getUser();
            FileAccessPoint fileAccessPoint = downloadEvent.getFileAccessPoint();

            metricsDownloadService.storeFileDownload(user, fileAccessPoint,
                    userAgent);
        }
    }

}
