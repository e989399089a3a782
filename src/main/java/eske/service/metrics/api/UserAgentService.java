package eske.service.metrics.api;

import eske.model.metrics.UserAgent;

/**
 * This service is responsible for interpreting the useragent string and assembling a UserAgent
 */
public interface UserAgentService {
    //the spring context xml name for this bean
    public final static String SPRING_CONTEXT = "userAgentService";

    /**
     *
     * Gets a userAgent from DB by a unique userAgent string
     *
     * @param userAgentString
     * Unique userAgent string
     * @return
     * Interpreted UserAgent
     */
    public UserAgent getUserAgent(String userAgentString);

    /**
     *
     * Maps a userAgent string to a UserAgent entity
     * Returned entity can optionally be made persistent
     *
     * @param userAgentString
     * Unique userAgent string
     * @param persist
     * If true, will persist
     * @return
     * Interpreted UserAgent
     */
    public UserAgent getUserAgent(String userAgentString, boolean persist);
}
