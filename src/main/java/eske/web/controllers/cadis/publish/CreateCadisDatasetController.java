package eske.web.controllers.cadis.publish;

import eske.model.ObjectIdentity;
import eske.model.ObjectIdentityImpl;
import eske.model.metadata.Dataset;
import eske.model.metadata.DatasetContainer;
import eske.model.metadata.DatasetImpl;
import eske.model.metadata.activities.ActivityType;
import eske.model.metadata.activities.project.Project;
import eske.model.metadata.factory.DatasetFactory;
import eske.model.security.Operation;
import eske.web.bind.ServletRequestUtils;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.safehaus.uuid.UUID;
import org.safehaus.uuid.UUIDGenerator;
import org.springframework.validation.BindException;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.view.RedirectView;

/*
 * This class is responsible for creating an entirely new Dataset.  The
 * form backing object sets up the parent dataset (either Gateway root or
 * another dataset), creates a new dataset, configures its permissions and
 * builds a Command object for the form.  On submission the new dataset is
 * published, added to its parent and stored.
 */

public class CreateCadisDatasetController extends AbstractPublishCadisController {
	
	/**
	 * Reassigned from getDatasetFactory() every time a form backing object is built.
	 */
	DatasetFactory datasetFactory;
	
	/**
	 * Picks the parent: a dataset when parentDatasetId is present, otherwise the Gateway. It then
	 * builds the new dataset with its permissions and wraps it in the form command.
	 */
	protected Object formBackingObject(HttpServletRequest request)
			throws Exception {
		DatasetContainer parentDatasetContainer = null;
		Project parentProject = null;
		
		// if we got a parentDatasetId, attach to a subordinate dataset. Otherwise attach to the Gateway (top level)
		if (ServletRequestUtils.containsParameter(request, "parentDatasetId")) {
			// containsParameter has already confirmed the parameter, so the required variant only
			// has to parse it as a UUID.
			UUID datasetUUID = ServletRequestUtils.getRequiredUUIDParameter(request, "parentDatasetId");
			ObjectIdentity datasetObjectId = new ObjectIdentityImpl(DatasetImpl.class, datasetUUID);
			
			parentDatasetContainer = getDatasetRepository().get(datasetObjectId);
			request.setAttribute("parentDataset", parentDatasetContainer);
			
			// If the parent dataset container is contained by a Project, we
			// need to know, so we can automatically set the new dataset
			// container to be contained by that project
			parentProject = (Project)((Dataset)parentDatasetContainer).getActivity(ActivityType.PROJECT);
		} else {
			parentDatasetContainer = getGateway();
			request.setAttribute("parentGateway", parentDatasetContainer);
		}
		
		datasetFactory = getDatasetFactory();
		// The dataset starts with a null first argument and a random UUID string, and is created
		// against its parent.
		DatasetImpl newDataset = (DatasetImpl)datasetFactory.createCadisDataset(null, UUIDGenerator.getInstance().generateRandomBasedUUID().toString(), parentDatasetContainer);

		// Guests may read the dataset. The Root group and the creating user may write it.
		newDataset.addPermission(getAccountService().getGroup("Guest"), Operation.READ);
		newDataset.addPermission(getAccountService().getGroup("Root"), Operation.WRITE);
		newDataset.addPermission(getRuntimeUserService().getUser(), Operation.WRITE);
		
		
		
		CadisCommand metadataEntry = getPublishingService().buildCadisMetadataEditorCommand(
				newDataset, parentProject, getRuntimeUserService(), getAccountService());
		
		return metadataEntry;
	}

	protected ModelAndView onSubmit(HttpServletRequest request,
			HttpServletResponse response, Object command, BindException errors)
			throws Exception {
		CadisCommand metadataEntry = (CadisCommand) command;
		// New links are settled on the command before the dataset version is published and stored.
		metadataEntry.updateNewLinks();
		DatasetContainer parentDatasetContainer = null;
		
		// The Gateway attribute is checked first. A parentDataset attribute is used only when no
		// Gateway is present.
		if(request.getAttribute("parentGateway") != null) {
			parentDatasetContainer = (DatasetContainer)request.getAttribute("parentGateway");
		} else if (request.getAttribute("parentDataset") != null) {
			parentDatasetContainer = (DatasetContainer)request.getAttribute("parentDataset");
		}
		
		((DatasetImpl)metadataEntry.getSelectedDataset()).getCurrentDatasetVersion().publish();
		
		// Add the new dataset to the parent dataset
		parentDatasetContainer.addChildDataset((DatasetImpl)metadataEntry.getSelectedDataset());
		
		// store the newly updated dataset
		getMetadataService().storeDataset((DatasetImpl)metadataEntry.getSelectedDataset());
		// The redirect path is resolved relative to the context path and carries the new id as
		// datasetId.
		return new ModelAndView(new RedirectView("/browse/viewDataset.htm", true), "datasetId", metadataEntry.getSelectedDataset().getIdentifier().toString());
	}
	

}
