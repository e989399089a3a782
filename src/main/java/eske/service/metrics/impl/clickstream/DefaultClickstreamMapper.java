package eske.service.metrics.impl.clickstream;

import eske.model.security.User;
import eske.service.metrics.api.ClickstreamMapper;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * Maps a request to a Map holding the following information:
 * UUID eske_sessionid
 * String container_session_id
 * String remote_address
 * Integer remote_port
 * User user
 * UserAgent user-agent
 * String protocol
 * String server_name
 * Integer server_port
 * String request_uri
 * String query_string
 * String referrer
 * Long request_time
 */
public class DefaultClickstreamMapper implements ClickstreamMapper {

    public Map mapRequest(HttpServletRequest httpServletRequest, User user, long requestTime) {
        // getSession() creates a session if none exists. container_session_id is therefore never
        // null, but logging can start a session.
        HttpSession session = httpServletRequest.getSession();

        // LinkedHashMap keeps insertion order, so Log4jClickstreamLogger prints values in this
        // fixed column order.
        Map data = new LinkedHashMap();
        // Null if nothing has stored this attribute in the session.
        data.put("eske_sessionid", session.getAttribute("eske_sessionid"));

        //String is the class type for session ids
        data.put("container_session_id", session.getId());

        //String is the class type for ip addresses
        data.put("remote_address", httpServletRequest.getRemoteAddr());

        //Integer is the class type for ports in servlet requests
        data.put("remote_port", httpServletRequest.getRemotePort());

        //add the current user
        data.put("user", user);

        //add the useragent if it has been established
        data.put("user-agent", httpServletRequest.getAttribute("userAgent"));

        data.put("protocol", httpServletRequest.getProtocol());
        data.put("server_name", httpServletRequest.getServerName());
        data.put("server_port", httpServletRequest.getServerPort());
        // The URI excludes the query string, which is kept separately and is null when there is
        // none.
        data.put("request_uri", httpServletRequest.getRequestURI());
        data.put("query_string", httpServletRequest.getQueryString());
        // The HTTP header is spelled Referer. The value is null when the header is absent.
        data.put("referrer", httpServletRequest.getHeader("Referer"));

        // Add the processing time into the Map
        data.put("request_time", requestTime);

        return data;
    }
}
