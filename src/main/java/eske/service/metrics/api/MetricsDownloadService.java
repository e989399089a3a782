package eske.service.metrics.api;

import eske.model.metadata.dataaccess.FileAccessPoint;
import eske.model.metrics.UserAgent;
import eske.model.security.User;

import java.util.Date;

/**
 * Records file downloads. The overload without a date leaves the timestamp to the implementation.
 */
public interface MetricsDownloadService {
    //the spring context xml name for this bean, not the impl
    public static final String SPRING_CONTEXT = "metricsDownloadService";

    public void storeFileDownload(User user, FileAccessPoint accessPoint, UserAgent userAgent, Date date);

    public void storeFileDownload(User user, FileAccessPoint accessPoint, UserAgent userAgent);
}
