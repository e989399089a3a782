package eske.service.metrics.api;

/**
 * This bean is injected into all of the metrics services to define what they should do with exceptions
 */
public interface ExceptionStrategy {
    //the spring context xml name for this bean
    public final static String SPRING_CONTEXT = "exceptionStrategy";

    /**
     *
     * Does something with the exception if it is thrown
     *
     * @param e
     * The exception to handle
     */
    public void handleException(Exception e);
}
