/*
 * Serves a project page. handleRequest reads the project's UUID from the "projectId" request
 * parameter, loads the project through the catalog service and hands it to handleProjectView.
 * Callers that already hold a project can call handleProjectView directly. The view name is fixed
 * at construction and used for every response.
 */
package eske.web.controllers.browse;

import eske.model.ObjectIdentityImpl;
import eske.model.metadata.activities.project.ProjectImpl;
import eske.service.metadata.api.CatalogService;
import eske.web.bind.ServletRequestUtils;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.safehaus.uuid.UUID;
import org.springframework.ui.ModelMap;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.Controller;

/**
 * Shows one project (the page other controllers redirect to with "projectId", e.g. after a
 * project is created).
 */
public class ViewProjectController implements Controller, ProjectViewHandler {

    private final CatalogService catalogService;
    private final String view;

    public ViewProjectController(CatalogService catalogService, String view) {
        this.catalogService = catalogService;
        this.view = view;
    }

    public ModelAndView handleRequest(HttpServletRequest request, HttpServletResponse response) throws Exception {
        UUID projectId = ServletRequestUtils.getRequiredUUIDParameter(request, "projectId");
        // The identity pairs ProjectImpl's class with the id. Whatever getProject returns, null
        // included, goes to the view unchecked.
        ProjectImpl project = catalogService.getProject(new ObjectIdentityImpl(ProjectImpl.class, projectId), null);
        return handleProjectView(request, response, project);
    }

    /**
     * The project under "project", with the flag the browse views expect.
     */
    public ModelAndView handleProjectView(HttpServletRequest request, HttpServletResponse response,
            ProjectImpl project) {
        ModelMap modelMap = new ModelMap();
        // The flag is always false for pages built here, whichever path leads to them.
        modelMap.addAttribute("displayCuratorLink", false);
        modelMap.addAttribute("project", project);
        return new ModelAndView(view, modelMap);
    }
}
