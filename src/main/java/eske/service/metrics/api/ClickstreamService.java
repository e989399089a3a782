package eske.service.metrics.api;

import eske.model.security.User;

import javax.servlet.http.HttpServletRequest;

/**
 * Service to handle clickstream data
 */
public interface ClickstreamService {
    //the spring context xml name for this bean, not the impl
    public final static String SPRING_CONTEXT = "clickstreamService";

    /**
     *
     * This method stores the information about the request into an appropriate store, i.e. a database
     *
     * @param httpServletRequest
     * The servlet request
     * @param user
     * The user who made the request
     * @param requestTime
     * The time consumed by the servlet to handle the request
     */
    public void handleRequest(HttpServletRequest httpServletRequest, User user, long requestTime);
}
