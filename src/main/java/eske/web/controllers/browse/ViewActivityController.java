/*
 * Shows one activity, looked up by the UUID in the activityId request parameter, together with a
 * flag telling the view whether to offer a curator link.
 */
package eske.web.controllers.browse;

import eske.model.ObjectIdentityImpl;
import eske.model.metadata.activities.ActivityImpl;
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
    
    public ViewActivityController(CatalogService catalogService, String view) {
        this.catalogService = catalogService;
        this.view = view;
    }
    
    public ModelAndView handleRequest(HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse) throws Exception {
    	UUID activityId = ServletRequestUtils.getRequiredUUIDParameter(httpServletRequest, "activityId");
    	// The UUID is wrapped with the ActivityImpl class to form the identity passed to the
    	// catalog service.
    	ActivityImpl activity = catalogService.getActivity(new ObjectIdentityImpl(ActivityImpl.class, activityId));
        
        // Always false in this controller, so the view is never told to show the curator link for
        // an activity.
        boolean displayCuratorLink = false;
        
        ModelMap modelMap = new ModelMap();
        modelMap.addAttribute("displayCuratorLink", displayCuratorLink);
        modelMap.addAttribute("activity", activity);
        return new ModelAndView(view, modelMap);
    }

}
