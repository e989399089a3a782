package eske.model.metrics.factory;

import eske.model.metadata.dataaccess.FileAccessPoint;
import eske.model.metrics.FileDownload;
import eske.model.metrics.UserAgent;
import eske.model.security.User;

import java.util.Date;

/**
 * Creates new metrics records.
 */
public interface MetricsFactory {

	/**
	 * Creates a new, not yet stored FileDownload with a new identifier.
	 */
	FileDownload createFileDownload(User user, FileAccessPoint fileAccessPoint, UserAgent userAgent, Date dateCreated);

}
