package eske.model.metadata.validation;

import eske.model.metadata.Annotation;
import eske.utils.HTMLUtils;

import org.springframework.validation.Errors;
import org.springframework.validation.ValidationUtils;
import org.springframework.validation.Validator;

public class AnnotationValidator implements Validator {
	
	
	/**
	 * Error message for a missing annotation title
	 */
	private static final String MISSING_TITLE_ERROR_MSG = "annotation.missing.titlte";
	
	/**
	 * Error message for a missing annotation comment
	 */
	private static final String MISSING_COMMENT_ERROR_MSG = "annotation.missing.comment";

	/**
	 * Accepts Annotation and any subtype.
	 */
	public boolean supports(Class clazz) {
		return Annotation.class.isAssignableFrom(clazz);
	}

	/**
	 * This changes the target itself: title and comment stay stripped of HTML even when errors are
	 * recorded.
	 */
	public void validate(Object target, Errors errors) {
		Annotation annotation = (Annotation) target;
		
		// 1. first strip off any HTML tags so an empty body results in a validation error
		annotation.setTitle(HTMLUtils.stripHTML(annotation.getTitle()));
		annotation.setComment(HTMLUtils.stripHTML(annotation.getComment()));

		
		// 2 Validate
		ValidationUtils.rejectIfEmptyOrWhitespace(errors, "title", MISSING_TITLE_ERROR_MSG, "Title is a required field");
        // Both checks always run, so a blank title and a blank comment produce two separate field
        // errors.
        ValidationUtils.rejectIfEmptyOrWhitespace(errors, "comment", MISSING_COMMENT_ERROR_MSG, "Comment is a required field");
        
    }

}
