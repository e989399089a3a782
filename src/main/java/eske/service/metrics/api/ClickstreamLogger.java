package eske.service.metrics.api;

import java.util.Map;

/**
 * Thin conduit to the logging system used to save clickstream information logged from a 3rd party mechanism.
 */
public interface ClickstreamLogger {

    //the spring context xml name for this bean
    public final static String SPRING_CONTEXT = "clickstreamLogger";

    /**
     *
     * Logs clickstream information
     *
     * @param data
     * A map of data that will be logged
     **/
    public void logMap(Map data);
}
