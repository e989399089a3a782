/*
 * Carries an annotation and the operation done on it (created, edited or deleted) as a Spring
 * application event, so listeners such as the annotation mediator can react without being called
 * directly.
 */
package eske.event;

import eske.model.metadata.IAnnotation;

import org.springframework.context.ApplicationEvent;

public class AnnotationEvent extends ApplicationEvent {

    public AnnotationEvent(Object source, IAnnotation annotation, Operation operation) {
        super(source);
        this.operation = operation;
        this.annotation = annotation;
    }

    public enum Operation {
        CREATED,
        EDITED,
        DELETED;
    }

    private Operation operation;
    private IAnnotation annotation;

    public Operation getOperation() {
        return this.operation;
    }

    public IAnnotation getAnnotation() {
        return annotation;
    }

    private static final long serialVersionUID = 1L;
}
