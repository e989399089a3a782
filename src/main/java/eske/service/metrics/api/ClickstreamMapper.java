package eske.service.metrics.api;

import eske.model.security.User;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/**
 * Turns a request into the flat map a ClickstreamLogger consumes. Keys and value types must match
 * what the logger reads.
 */
public interface ClickstreamMapper {
    //the spring context xml name for this bean
    public final static String SPRING_CONTEXT = "clickstreamMapper";

    /**
     *
     * Maps the information in a request to a Map
     *
     * @param httpServletRequest
     * The servlet request
     * @param user
     * The user who made the request
     * @param requestTime
     * The time it took to make the request
     * @return
     * The mapped request information
     */
    public Map mapRequest(HttpServletRequest httpServletRequest, User user, long requestTime);
}
