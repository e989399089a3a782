/*
 * Turns a clickstream data map into a Clickstream entity and passes it to the ClickstreamDAO for
 * storage. The keys it reads are the ones DefaultClickstreamMapper writes.
 */
package eske.service.metrics.impl.clickstream;

import eske.dao.metrics.api.ClickstreamDAO;
import eske.model.metrics.Clickstream;
import eske.model.metrics.UserAgent;
import eske.model.security.User;
import eske.service.metrics.api.ClickstreamLogger;

import java.util.Date;
import java.util.Map;

import org.safehaus.uuid.UUID;

public class DAOClickstreamLogger implements ClickstreamLogger {

    private ClickstreamDAO clickstreamDAO;

    public DAOClickstreamLogger(ClickstreamDAO clickstreamDAO) {
        this.clickstreamDAO = clickstreamDAO;
    }

    /**
     * Each value is cast to its expected type, so an entry of another type throws
     * ClassCastException, and a missing key leaves that property null. The creation date is the
     * moment of logging, not of the request.
     */
    public void logMap(Map data) {
        Clickstream clickstream = new Clickstream();
        clickstream.setEskeSessionId((UUID) data.get("eske_sessionid"));
        clickstream.setContainerSessionId((String) data.get("container_session_id"));
        clickstream.setDateCreated(new Date());
        clickstream.setUser((User) data.get("user"));
        clickstream.setUserAgent((UserAgent) data.get("user-agent"));
        clickstream.setRemoteAddress((String) data.get("remote_address"));
        clickstream.setRemotePort((Integer) data.get("remote_port"));
        clickstream.setProtocol((String) data.get("protocol"));
        clickstream.setServerName((String) data.get("server_name"));
        clickstream.setServerPort((Integer) data.get("server_port"));
        clickstream.setRequestUri((String) data.get("request_uri"));
        clickstream.setQueryString((String) data.get("query_string"));
        clickstream.setReferrer((String) data.get("referrer"));
        // The mapper stores the long request time autoboxed as a Long, so this cast matches.
        clickstream.setRequestTime((Long) data.get("request_time"));

        clickstreamDAO.storeClickstream(clickstream);
    }
}
