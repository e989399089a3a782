/*
 * Turns annotation events into mail. For a created or edited annotation, it asks the mail service
 * to notify the annotation's admin user list, and the operation decides whether the created or the
 * updated message is sent.
 */
package eske.event.mediator;

import eske.event.AnnotationEvent;
import eske.model.metadata.IAnnotation;
import eske.service.mail.MailService;

import org.springframework.context.ApplicationEvent;
import org.springframework.context.ApplicationListener;

public class AnnotationMediator implements ApplicationListener {

    public AnnotationMediator(MailService mailService) {
        this.mailService = mailService;
    }
    
    private final MailService mailService;
    
    /**
     * As a raw listener it receives every published event and ignores any that is not an
     * AnnotationEvent; DELETED events match neither branch and send nothing.
     */
    public void onApplicationEvent(ApplicationEvent event) {
        if (event instanceof AnnotationEvent) {
            AnnotationEvent annotationEvent = (AnnotationEvent)event;
            IAnnotation annotation = annotationEvent.getAnnotation();
            
            if (AnnotationEvent.Operation.CREATED == annotationEvent.getOperation()) {
                mailService.sendAnnotationCreatedMailMessage(annotation.getAdminUserList(), annotation);
            } else if (AnnotationEvent.Operation.EDITED == annotationEvent.getOperation()) {
                mailService.sendAnnotationUpdatedMailMessage(annotation.getAdminUserList(), annotation);
            }
        }
    }
}
