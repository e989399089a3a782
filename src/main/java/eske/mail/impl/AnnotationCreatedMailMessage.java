package eske.mail.impl;

import eske.model.Gateway;
import eske.model.metadata.IAnnotation;

import freemarker.template.Configuration;

/**
 * Tells the administrators of an annotated resource that an annotation was created.
 */
public class AnnotationCreatedMailMessage extends FreeMarkerMailMessage {

    public AnnotationCreatedMailMessage(Configuration configuration, Gateway gateway, String subjectTemplate,
            String plainTextMessageTemplate) {
        super(configuration, gateway, subjectTemplate, plainTextMessageTemplate);
    }

    /**
     * The templates read the annotation under the key "annotation".
     */
    public void setAnnotation(IAnnotation annotation) {
        super.addObject("annotation", annotation);
    }
}
