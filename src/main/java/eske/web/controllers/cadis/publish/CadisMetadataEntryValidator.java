/*
 * Checks the selected dataset on a CadisCommand before submission. The title and description must
 * hold non-blank text, and the dataset must have at least one location, discipline, platform,
 * instrument, science keyword, ISO topic, metadata contact, data center contact and distribution
 * format. The values are read from the dataset, but each failure is recorded against the matching
 * user-facing form field, such as "userLocations", with the code "field.required", so the message
 * shows next to the input that sets the value. Every check runs, so several errors can pile up in
 * one pass.
 */
package eske.web.controllers.cadis.publish;

import eske.model.metadata.DataFormat;
import eske.model.metadata.Location;
import eske.model.metadata.Topic;
import eske.model.metadata.activities.observing.InstrumentType;
import eske.model.metadata.activities.observing.PlatformType;
import eske.model.metadata.descriptive.Contact;
import eske.utils.modelfilters.ContactFilter;
import eske.utils.modelfilters.TopicFilter;

import java.util.Collection;

import org.springframework.validation.Errors;
import org.springframework.validation.ValidationUtils;
import org.springframework.validation.Validator;

public class CadisMetadataEntryValidator implements Validator {
	/**
	 * Accepts CadisCommand and any of its subclasses.
	 */
	public boolean supports(Class clazz) {
		return CadisCommand.class.isAssignableFrom(clazz);
	}

	public void validate(Object command, Errors errors) {
		CadisCommand cadisCommand = (CadisCommand) command;
		TopicFilter topicFilter = new TopicFilter();
		
		// The nested property paths are resolved on the command, so the Errors target must be the
		// CadisCommand itself.
		ValidationUtils.rejectIfEmptyOrWhitespace(errors, "selectedDataset.name", "field.required", "Title is a required field.");
		ValidationUtils.rejectIfEmptyOrWhitespace(errors, "selectedDataset.description", "field.required", "Description is a required field");
		
		// Expects both the selected dataset and its descriptive metadata to be present; a null at
		// either point throws NullPointerException rather than recording an error.
		Collection<Location> datasetLocations = cadisCommand.getSelectedDataset().getDescriptiveMetadata().getLocations();
		// A null collection and an empty one are rejected the same way.
		if (datasetLocations == null || datasetLocations.isEmpty()) {
			errors.rejectValue("userLocations", "field.required", "At least one Location Keyword must be selected");
		}
		
		// Disciplines, science keywords and ISO topics are each drawn from the dataset through a
		// separate filter getter, and each failure is reported on its own form field.
		Collection<Topic> datasetDisciplines = topicFilter.getCADISDisciplineTopics(cadisCommand.getSelectedDataset());
		if (datasetDisciplines == null || datasetDisciplines.isEmpty()) {
			errors.rejectValue("userDisciplines", "field.required", "A Discipline must be selected.");
		}
		
		Collection<PlatformType> datasetPlatforms = cadisCommand.getSelectedDataset().getDescriptiveMetadata().getPlatformTypes();
		if (datasetPlatforms == null || datasetPlatforms.isEmpty()) {
			errors.rejectValue("userPlatforms", "field.required", "At least one Platform Keyword must be selected.");
		}
		
		Collection<InstrumentType> datasetInstruments = cadisCommand.getSelectedDataset().getDescriptiveMetadata().getInstrumentTypes();
		if (datasetInstruments == null || datasetInstruments.isEmpty()) {
			errors.rejectValue("userInstruments", "field.required", "At leaset one Instrument Name must be selected.");
		}
		
		Collection<Topic> datasetKeywords = topicFilter.getGCMDTopics(cadisCommand.getSelectedDataset());
		if (datasetKeywords == null || datasetKeywords.isEmpty()) {
			errors.rejectValue("userKeywords", "field.required", "At least one Science Keyword must be selected.");
		}
		
		Collection<Topic> datasetTopics = topicFilter.getISOTopics(cadisCommand.getSelectedDataset());
		if (datasetTopics == null || datasetTopics.isEmpty()) {
			errors.rejectValue("userTopics", "field.required", "At least ISO Topic must be selected.");
		}
		
		// Contact Information
		Collection<Contact> metadataContacts = ContactFilter.getMetadataContacts(cadisCommand.getSelectedDataset());
		// Contacts are split by role through the filter, so a dataset that only has a data center
		// contact still fails this check.
		if (metadataContacts == null || metadataContacts.isEmpty()) {
			errors.rejectValue("userMetadataContacts", "field.required", "At least one Metadata Contact must be selected.");
		}
		
		Collection<Contact> datacenterContacts = ContactFilter.getDataCenterContacts(cadisCommand.getSelectedDataset());
		if (datacenterContacts == null || datacenterContacts.isEmpty()) {
			errors.rejectValue("userDatacenterContacts", "field.required", "A Datacenter Contact must be selected.");
		}
		
		// Data Formats
		Collection<DataFormat> datasetFormats = cadisCommand.getSelectedDataset().getDataFormats();
		// Formats are read from the dataset itself rather than from its descriptive metadata.
		if (datasetFormats == null || datasetFormats.isEmpty()) {
			errors.rejectValue("userFormats", "field.required", "At least one Distribution Format must be selected.");
		}
	}
}
