/*
 * Looks up an activity named by the optional "activityId" request parameter and chooses one of two
 * views for it. A Project that carries a dataset representation goes to datasetRepresentationView,
 * with that dataset added to the model under "dataset". Any other activity, including a missing
 * one, goes to the view given to the constructor. The main view is fixed at construction, while
 * the alternative view is supplied afterwards through its setter.
 */
package eske.web.controllers.cadis.browse;

import eske.model.ObjectIdentityImpl;
import eske.model.metadata.activities.ActivityImpl;
import eske.model.metadata.activities.project.Project;
import eske.service.metadata.api.CatalogService;
import eske.web.bind.ServletRequestUtils;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.safehaus.uuid.UUID;
import org.springframework.ui.ModelMap;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.Controller;

public class ViewActivityController implements Controller {
	private CatalogService catalogService;
	private String view;
	private String datasetRepresentationView;
	
	public ViewActivityController(CatalogService catalogService, String view) {
		this.catalogService = catalogService;
		this.view = view;
	}
	
	public ModelAndView handleRequest(HttpServletRequest request, HttpServletResponse response) throws Exception {
		UUID activityId = ServletRequestUtils.getUUIDParameter(request, "activityId");
		// When the parameter is absent this stays null, and the null is still put into the model,
		// so the default view must cope with having no activity.
		ActivityImpl activity = null;
		
		if (activityId != null) {
			activity = catalogService.getActivity(new ObjectIdentityImpl(ActivityImpl.class, activityId));
		}
		
		boolean displayCuratorLink = false;
		
		ModelMap modelMap = new ModelMap();
		
		modelMap.addAttribute("displayCuratorLink", displayCuratorLink);
		modelMap.addAttribute("activity", activity);
		
		ModelAndView modelAndView = null;
		
		// instanceof is false for null, so a request without an id always falls to the default
		// view.
		if (activity instanceof Project) {
			Project project = (Project)activity;
			
			// A Project without a dataset representation is shown like any other activity, with no
			// "dataset" entry in the model.
			if (project.getDatasetRepresentation() != null) {
				modelMap.addAttribute("dataset", project.getDatasetRepresentation());
				modelAndView = new ModelAndView(datasetRepresentationView, modelMap);
			} else {
				modelAndView = new ModelAndView(view, modelMap);
			}
		} else {
			modelAndView = new ModelAndView(view, modelMap);
		}
		
		return modelAndView;
		
	}
	
	public String getDatasetRepresentationView() {
		return datasetRepresentationView;
	}
	
	public void setDatasetRepresentationView(String view) {
		datasetRepresentationView = view;
	}
}
