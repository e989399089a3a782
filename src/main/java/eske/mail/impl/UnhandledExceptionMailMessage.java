package eske.mail.impl;

import eske.exceptions.UnhandledException;
import eske.model.GatewayImpl;

import freemarker.template.Configuration;

import org.apache.commons.lang.exception.ExceptionUtils;

/**
 * Reports an exception that nothing handled, with the details of where it happened and the stack
 * trace of its cause.
 */
public class UnhandledExceptionMailMessage extends ExceptionMailMessage {

    public UnhandledExceptionMailMessage(Configuration configuration, GatewayImpl gateway, String subjectTemplate,
            String plainTextMessageTemplate) {
        super(configuration, gateway, subjectTemplate, plainTextMessageTemplate);
    }

    /**
     * The templates read the exception as "exception", its cause as "cause" (the exception
     * itself when it has none), the details as "details" and the cause's stack trace as
     * "stackTrace".
     */
    public void setUnhandledException(UnhandledException unhandledException) {
        setThrowable(unhandledException);
        Throwable cause = unhandledException.getCause() != null ? unhandledException.getCause() : unhandledException;
        super.addObject("cause", cause);
        super.addObject("details", unhandledException.getDetails());
        super.addObject("stackTrace", ExceptionUtils.getStackTrace(cause));
    }
}
