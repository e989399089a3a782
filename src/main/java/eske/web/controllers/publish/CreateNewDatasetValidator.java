/*
 * Validates the form for creating a dataset. Both the name and the persistent identifier must be
 * non-blank, and the identifier must not already belong to a dataset. Uniqueness is checked by
 * building an ID-type identifier from the entered value and asking the identifier service for a
 * dataset that matches it.
 */
package eske.web.controllers.publish;

import eske.dao.metadata.impl.hibernate.PersistentIdentifierCriteriaImpl;
import eske.model.metadata.DatasetImpl;
import eske.model.metadata.IdentifierType;
import eske.model.metadata.PersistentIdentifier;
import eske.service.metadata.api.IdentifierService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.validation.Errors;
import org.springframework.validation.ValidationUtils;
import org.springframework.validation.Validator;

@Component
public class CreateNewDatasetValidator implements Validator {

	final IdentifierService identifierService;

	@Autowired
	public CreateNewDatasetValidator(final IdentifierService identifierService) {
		this.identifierService = identifierService;
	}

	@Override
	public boolean supports(final Class clazz) {
		return CreateNewDatasetCommand.class.isAssignableFrom(clazz);
	}

	@Override
	public void validate(final Object object, final Errors errors) {
		ValidationUtils.rejectIfEmptyOrWhitespace(errors, "datasetName", "error.required",
				"A collection name is required.");

		ValidationUtils.rejectIfEmptyOrWhitespace(errors, "datasetPersistentIdentifier", "error.required",
				"A collection identifier is required.");

		final CreateNewDatasetCommand command = (CreateNewDatasetCommand) object;

		// Check whether the identifier is already in use.
		final PersistentIdentifier pid = new PersistentIdentifierCriteriaImpl(IdentifierType.ID, command
				.getDatasetPersistentIdentifier());
		// A non-null result means the identifier value is already taken.
		final DatasetImpl dataset = identifierService.getDatasetByIdentifier(pid);
		if (dataset != null) {
			// This is recorded as a global error on the object rather than as a field error;
			// datasetPersistentIdentifier is passed only as a message argument.
			errors.reject("error.invalid", new Object[] { "datasetPersistentIdentifier" },
					"This collection identifier is already in use.");
		}
	}

}
