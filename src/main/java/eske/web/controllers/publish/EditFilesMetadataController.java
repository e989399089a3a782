/*
 * Lets a user with write access rename and re-describe the logical files of a dataset's current
 * version, then redirects to the dataset view. formBackingObject loads the dataset from the
 * required datasetId parameter, checks write authorization and returns it as the "dataset"
 * command. onSubmit scans the raw request parameters for keys of the form name_<uuid> and
 * description_<uuid> rather than bound properties, and stores each file whose value changed. Every
 * posted file id must belong to the dataset's current version.
 */
package eske.web.controllers.publish;

import eske.model.metadata.DatasetImpl;
import eske.model.metadata.inventory.LogicalFile;
import eske.model.metadata.inventory.LogicalFileImpl;
import eske.service.metadata.api.MetadataService;
import eske.service.security.api.AuthorizationUtils;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.safehaus.uuid.UUID;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.util.Assert;
import org.springframework.util.StringUtils;
import org.springframework.validation.BindException;
import org.springframework.web.bind.ServletRequestBindingException;
import org.springframework.web.bind.ServletRequestUtils;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.SimpleFormController;
import org.springframework.web.servlet.view.RedirectView;

/**
 * Handles editing the metadata for Files in a Dataset.
 * @see DatasetImpl
 */
@Controller("editFilesMetadataController")
public class EditFilesMetadataController extends SimpleFormController {
	
	/**
	 * Loads the dataset and its logical files and persists each edited file.
	 */
	private final transient MetadataService metadataService;
	private final AuthorizationUtils authorizationUtils;
	
	private static final String FORM_VIEW = "/publish/editFilesMetadata";
	private static final String REDIRECT_URL = "/browse/viewDataset.htm";
	private static final String DATASET_ID = "datasetId";

	/**
	 * The form view, command class and command name are fixed here, so the form binds a
	 * DatasetImpl under "dataset".
	 */
	@Autowired
	public EditFilesMetadataController(MetadataService metadataService, AuthorizationUtils authorizationUtils) {
		this.metadataService = metadataService;
		this.authorizationUtils = authorizationUtils;

		// Set initial form values
		setFormView(FORM_VIEW);
		setCommandClass(DatasetImpl.class);
		setCommandName("dataset");
	}

	@Override
	protected Object formBackingObject(HttpServletRequest request) throws ServletRequestBindingException {
		// A missing datasetId parameter raises ServletRequestBindingException before any lookup.
		String datasetId = ServletRequestUtils.getRequiredStringParameter(request, DATASET_ID);
		if (logger.isDebugEnabled()) {
			logger.debug(
				new StringBuilder("Loading dataset id=").append(datasetId).toString());
		}
		DatasetImpl dataset = metadataService.getDataset(new UUID(datasetId));
		Assert.notNull(dataset, new StringBuilder("Cannot load dataset with id=")
				.append(datasetId).toString());
		// Authorization runs after loading, so an unknown id fails the assertion above before any
		// permission check.
		authorizationUtils.authorizeForWrite(dataset);		

		for (LogicalFile logicalFile : dataset.getCurrentDatasetVersion().getLogicalFiles()) {			
			metadataService.getLogicalFile((UUID) logicalFile.getIdentifier());
		}		
		return dataset;
	}

	@Override
	protected ModelAndView onSubmit(HttpServletRequest request, 
			HttpServletResponse response, Object command, BindException errors) throws Exception {
		DatasetImpl dataset = (DatasetImpl) command;
		// Per-file fields are keyed by file id, so the parameters are read directly instead of
		// through binding.
		Enumeration parNames = request.getParameterNames();
		while (parNames.hasMoreElements()) {
			String parName = (String) parNames.nextElement();
			String parValue = request.getParameter(parName);
			if (parName.startsWith("name_")) {				
				// 5 is the length of "name_", so "name_<uuid>" yields just the uuid text.
				String uuid = parName.substring(5);
				UUID fileId = new UUID(uuid);
				// Assert throws IllegalArgumentException for a file outside the current version,
				// which ends the submit.
				Assert.isTrue(belongsToDataset(dataset, fileId), new StringBuilder("Logical file is not part of the dataset, uuid=")
					.append(uuid).toString());
				LogicalFileImpl logicalFile = metadataService.getLogicalFile(fileId);
				Assert.notNull(logicalFile, new StringBuilder("Cannot load logical file for uuid=")
					.append(uuid).toString());				
				// Blank values are ignored, so a name can never be cleared here; a store happens
				// only when the name actually changed.
				if (StringUtils.hasText(parValue) && !logicalFile.getName().equals(parValue)) {
					logicalFile.setName(parValue);
					metadataService.storeLogicalFile(logicalFile);					
				}		
			} else if (parName.startsWith("description_")) {				
				// 12 is the length of "description_".
				String uuid = parName.substring(12);
				UUID fileId = new UUID(uuid);
				Assert.isTrue(belongsToDataset(dataset, fileId), new StringBuilder("Logical file is not part of the dataset, uuid=")
					.append(uuid).toString());
				LogicalFileImpl logicalFile = metadataService.getLogicalFile(fileId);
				Assert.notNull(logicalFile, new StringBuilder("Cannot load logical file for uuid=")
					.append(uuid).toString());				
				// A new description is stored when it is not blank and either none existed before
				// or the old one differs.
				if (StringUtils.hasText(parValue) && 
						/* If the description was null and now it is set */
						((logicalFile.getDescription() == null) ||  
						/* if the description was set and has changed */
						!logicalFile.getDescription().equals(parValue))) { 
					logicalFile.setDescription(parValue);
					metadataService.storeLogicalFile(logicalFile);
				}	
			}
		}
		// The redirect carries datasetId as a parameter; the true flag resolves the URL against
		// the context path.
		Map<String,String> pars = new HashMap<String,String>();
		pars.put(DATASET_ID, dataset.getIdentifier().toString());
		return new ModelAndView(new RedirectView(REDIRECT_URL, true), pars);  
	}

	/**
	 * Linear scan comparing identifiers with equals; it runs once per matching parameter, so cost
	 * grows with files times parameters.
	 */
	private boolean belongsToDataset(DatasetImpl dataset, UUID fileId) {
		for (LogicalFile logicalFile : dataset.getCurrentDatasetVersion().getLogicalFiles()) {
			if (fileId.equals(logicalFile.getIdentifier()))
				return true;
		}
		return false;
	}
}
