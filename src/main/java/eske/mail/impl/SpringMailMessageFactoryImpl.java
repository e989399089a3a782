/*
 * Builds mail messages by looking up named beans in the Spring application context. It casts each
 * bean to its concrete type and sets the subject and body, the annotation, the transfer request or
 * the exception on it before returning it. The context arrives through setApplicationContext,
 * which Spring calls because the class is ApplicationContextAware, and every factory method needs
 * it set first. Whether each lookup yields a new object depends on the bean definitions.
 */
package eske.mail.impl;

import eske.exceptions.UnhandledException;
import eske.mail.MailMessage;
import eske.mail.MailMessageFactory;
import eske.model.metadata.IAnnotation;
import eske.model.workspace.DataTransferRequest;

import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

public class SpringMailMessageFactoryImpl implements MailMessageFactory, ApplicationContextAware {
    
    private ApplicationContext applicationContext;
    
    public MailMessage getSimpleMailMessage(String subject, String message) {
        // If the bean named simpleMailMessage is not a SimpleMailMessage, the cast throws
        // ClassCastException; the same holds for the other lookups.
        SimpleMailMessage simpleMailMessage = (SimpleMailMessage)applicationContext.getBean("simpleMailMessage");
        simpleMailMessage.setSubject(subject);
        simpleMailMessage.setPlainText(message);
        return simpleMailMessage;
    }

    public MailMessage getAnnotationCreatedMailMessage(IAnnotation annotation) {
        AnnotationCreatedMailMessage annotationCreatedMailMessage =
            (AnnotationCreatedMailMessage)applicationContext.getBean("annotationCreatedMailMessage");
        annotationCreatedMailMessage.setAnnotation(annotation);
        return annotationCreatedMailMessage;
    }

    public MailMessage getAnnotationUpdatedMailMessage(IAnnotation annotation) {
        AnnotationUpdatedMailMessage annotationUpdatedMailMessage =
            (AnnotationUpdatedMailMessage)applicationContext.getBean("annotationUpdatedMailMessage");
        annotationUpdatedMailMessage.setAnnotation(annotation);
        return annotationUpdatedMailMessage;
    }

    public MailMessage getDataTransferCompleteMailMessage(DataTransferRequest dataTransferRequest) {

        DataTransferCompleteMailMessage dataTransferCompleteMailMessage =
            (DataTransferCompleteMailMessage)applicationContext.getBean("dataTransferCompleteMailMessage");

        dataTransferCompleteMailMessage.setDataTransferRequest(dataTransferRequest);

        return dataTransferCompleteMailMessage;
    }

    public MailMessage getUnhandledExceptionMailMessage(UnhandledException unhandledException) {
        UnhandledExceptionMailMessage unhandledExceptionMailMessage =
            (UnhandledExceptionMailMessage)applicationContext.getBean("unhandledExceptionMailMessage");
        unhandledExceptionMailMessage.setUnhandledException(unhandledException);
        return unhandledExceptionMailMessage;
    }

    /**
     * Spring calls this during bean setup; until then the field is null and the factory methods
     * fail.
     */
    public void setApplicationContext(ApplicationContext applicationContext) {
        this.applicationContext = applicationContext;
    }

}
