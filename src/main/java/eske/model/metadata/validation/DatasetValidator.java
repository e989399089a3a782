/*
 * Checks a Dataset for a non-blank name, a primary identifier of type ID, and, for nested
 * datasets, that the parent lists this dataset among its nested datasets. The name error is tied
 * to the "name" field; the other two are global errors on the object. All checks run on every
 * call, so several errors can be collected in one pass.
 */
package eske.model.metadata.validation;

import eske.model.metadata.Dataset;
import eske.model.metadata.IdentifierType;
import eske.model.metadata.PersistentIdentifier;

import org.springframework.validation.Errors;
import org.springframework.validation.ValidationUtils;
import org.springframework.validation.Validator;

public class DatasetValidator implements Validator {

	public boolean supports(Class clazz) {
		return Dataset.class.isAssignableFrom(clazz);
	}

	public void validate(Object object, Errors errors) {
		Dataset dataset = (Dataset) object;
		
        ValidationUtils.rejectIfEmptyOrWhitespace(errors, "name","validation.missing_name", "name must be specified");
		
		// A primary identifier must be specified for all datasets.
		PersistentIdentifier primaryIdentifier = 
			dataset.getIdentifierOfType(IdentifierType.ID);
		// getIdentifierOfType returning null is the only case treated as missing.
		if (primaryIdentifier == null) {
			errors.reject("validation.missing_primary_identifier",
					"A primary identifier must be specified for all datasets.");
			// FIXME: Also ensure this primary identifier is unique?
		}
		
		// If there is a parent, check the relationship
		if (!dataset.isTopLevelDataset()) {
			// The parent is cast to Dataset, so a parent of another type throws
			// ClassCastException.
			Dataset parentDataset = (Dataset) dataset.getParent();
			// The outcome depends on the nested collection's contains, which relies on equals. A
			// parent holding only a different instance passes only if equals treats the two as
			// equal.
			boolean parentHasReference = parentDataset.getNestedDatasets()
				.contains(dataset);
			dataset.getParent()
				.getNestedDatasets().contains(dataset);
			// A one-sided link, where the child points to the parent but the parent does not list
			// the child, is reported as an error.
			if (!parentHasReference) {
				errors.reject("validation.missing_proper_parent_relationship",
						"The dataset being saved does not appear to have a complete " +
						"association with it's parent.");
			}
		}
		
		
		
		
	}

}
