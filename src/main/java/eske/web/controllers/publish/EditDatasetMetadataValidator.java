/*
 * Validates the edit-dataset form command: a collection name is always required, and a top-level
 * dataset must also have read and write groups chosen. Failures are recorded in the Spring Errors
 * object rather than thrown.
 */
package eske.web.controllers.publish;

import eske.model.metadata.DatasetImpl;

import org.springframework.stereotype.Component;
import org.springframework.util.StringUtils;
import org.springframework.validation.Errors;
import org.springframework.validation.ValidationUtils;
import org.springframework.validation.Validator;

@Component
public class EditDatasetMetadataValidator implements Validator {
	public boolean supports(Class aClass) {
		return EditDatasetMetadataCommand.class.isAssignableFrom(aClass);
	}

	public void validate(Object obj, Errors errors) {
		EditDatasetMetadataCommand edmc = (EditDatasetMetadataCommand) obj;
		// "name" is a property path on the command; empty or whitespace-only values get the
		// error.required code.
		ValidationUtils.rejectIfEmptyOrWhitespace(errors, "name", "error.required", "A collection name is required.");
		DatasetImpl dataset = edmc.getDataset(); 
		if (dataset.isTopLevelDataset()) {
			// A form with nothing selected may post one empty value, so a single blank entry is
			// treated like no groups; getReadGroups() must not return null.
			if (edmc.getReadGroups().length == 0 || (edmc.getReadGroups().length == 1 && !StringUtils.hasText(edmc.getReadGroups()[0]))) {
				// reject without a field name records a global error, shown for the whole form
				// rather than beside one field.
				errors.reject("error.invalid", new Object[0], "Top-level Dataset MUST have READ permissions set");
			}
			if (edmc.getWriteGroups().length == 0 || (edmc.getWriteGroups().length == 1 && !StringUtils.hasText(edmc.getWriteGroups()[0]))) {
				errors.reject("error.invalid", new Object[0], "Top-level Dataset MUST have WRITE permissions set");
			}
		}		
	}
}
