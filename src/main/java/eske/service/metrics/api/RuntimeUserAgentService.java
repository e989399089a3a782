package eske.service.metrics.api;

import eske.model.metrics.UserAgent;

/**
 * This service should be used to pass a user agent from a thread that is aware of it to threads that aren't
 */
public interface RuntimeUserAgentService {

    /**
     *
     * Gets previously set user agent
     *
     * @return
     * The user agent, from the current thread run
     */
    public UserAgent getUserAgent();

    /**
     *
     * Sets the current user agent
     * @param userAgent
     * The user agent for the current thread
     */
    public void setUserAgent(UserAgent userAgent);
}
