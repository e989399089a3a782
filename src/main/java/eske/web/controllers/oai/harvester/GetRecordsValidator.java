/*
 * Checks a GetRecordsCommand before submission. A repository must be chosen, the metadata format
 * must match a MetadataFormat constant ignoring case, and any start or end date and time must
 * parse with the command's formatters. Errors are recorded against the form fields rather than
 * thrown.
 */
package eske.web.controllers.oai.harvester;

import eske.model.oai.MetadataFormat;

import java.text.ParseException;

import org.springframework.util.StringUtils;
import org.springframework.validation.Errors;
import org.springframework.validation.ValidationUtils;
import org.springframework.validation.Validator;

/**
 * The Validator implements the SPRING Validation interface
 *
 */
public class GetRecordsValidator implements Validator {

	final private static String START_DATE = "startDate";
	final private static String END_DATE = "endDate";
	final private static String START_TIME = "startTime";
	final private static String END_TIME = "endTime";
	final private static String SELECTED_REPOSITORY = "selectedRepository";
	final private static String SELECTED_METADATA = "selectedMetadata";
	
	@SuppressWarnings("unchecked")
	public boolean supports(Class clazz) {
		return GetRecordsCommand.class.isAssignableFrom(clazz);
	}

	
	public void validate(Object target, Errors errors) {

	    ValidationUtils.rejectIfEmptyOrWhitespace(errors, SELECTED_REPOSITORY,
	        "error.required", "Repository is a required field");
	    
	    
	    GetRecordsCommand command = (GetRecordsCommand) target;
	    //If no metadataformat is selected report it and then return immediately 
	    if(command.getSelectedMetadata() == null){
	    	// A null format is reported and ends validation at once, so the date and time fields
	    	// are not checked in that case.
	    	errors.rejectValue(SELECTED_METADATA, "validation.invalidMetadataFormat", 
    		"That metadata repository is unavailable.");
	    	return;
	    }
	    //Check if the metadataformat is supported (internally).
	    boolean invalidMDFormat = true;
	    // Scans every constant; the format is valid if any toString matches ignoring case, so
	    // lower-case input matches an upper-case constant name.
	    for(MetadataFormat mdf: MetadataFormat.values()){
	    	if(mdf.toString().compareToIgnoreCase(command.getSelectedMetadata()) == 0){
	    		invalidMDFormat = false;
	    	}
	    }
	    if(invalidMDFormat){
	    	errors.rejectValue(SELECTED_METADATA, "validation.invalidMetadataFormat", 
	    		"Unfortunately, \"" + command.getSelectedMetadata() + "\" medataformat is not supported.");
	    }
	    
	    //When dates are provided, the validator check that the provided dates are of correct format
	    if(StringUtils.hasText(command.getStartDate()) || StringUtils.hasText(command.getStartTime())){
	    	// Entered when either the date or the time has text, after which both are parsed, so
	    	// an empty partner value fails and is reported on its own field.
	    	try{
	    		GetRecordsCommand.DATE_FORMATTER.parse(command.getStartDate());
	    	}catch(ParseException e){
	    		errors.rejectValue(START_DATE, "validation.invalidDate", "Start date is invalid.");
	    	}
	    	try{
	    		GetRecordsCommand.TIME_FORMATTER.parse(command.getStartTime());
	    	}catch(ParseException e){
	    		errors.rejectValue(START_TIME, "validation.invalidDate", "Start time is invalid.");
	    	}
	    }
		    // Same pair check for the end of the window; GetRecordsController builds a Date only
		    // when both parts are present.
		    if(StringUtils.hasText(command.getEndDate()) || StringUtils.hasText(command.getEndTime())){
		    	try{
		    		GetRecordsCommand.DATE_FORMATTER.parse(command.getEndDate());
		    	}catch(ParseException e){
		    		errors.rejectValue(END_DATE, "validation.invalidDate", "End date is invalid.");
		    	}
		    	try{
		    		GetRecordsCommand.TIME_FORMATTER.parse(command.getEndTime());
		    	}catch(ParseException e){
		    		errors.rejectValue(END_TIME, "validation.invalidDate", "End time is invalid.");
		    	}
		    }
	  }
}
