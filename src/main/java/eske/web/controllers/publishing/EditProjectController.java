/*
 * Serves a form that edits an existing project looked up by the optional projectId parameter,
 * stores it on submit and redirects to successRedirect with its identifier as projectId.
 */
package eske.web.controllers.publishing;

import eske.model.ObjectIdentityImpl;
import eske.model.metadata.activities.project.ProjectImpl;
import eske.service.metadata.api.MetadataService;
import eske.web.bind.ServletRequestUtils;

import javax.servlet.http.HttpServletRequest;

import org.safehaus.uuid.UUID;
import org.springframework.util.Assert;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.SimpleFormController;
import org.springframework.web.servlet.view.RedirectView;

public class EditProjectController extends SimpleFormController {

    private MetadataService metadataService;
    private String successRedirect;

    public EditProjectController(MetadataService metadataService, String successRedirect) {
        this.metadataService = metadataService;
        this.successRedirect = successRedirect;
    }

    protected Object formBackingObject(HttpServletRequest request) throws Exception {
        // projectId is optional here; without it the command holds a null project.
        final UUID projectIdentifier = ServletRequestUtils.getUUIDParameter(request, "projectId");
        ProjectImpl target = null;
        if (projectIdentifier != null) {
            // Unlike the other lookups, this identity carries only the UUID and no class.
            target = metadataService.getProject(new ObjectIdentityImpl(projectIdentifier));
        }

        return new EditProjectCommand(target);
    }

    protected ModelAndView onSubmit(Object command) throws Exception {
        final EditProjectCommand target = (EditProjectCommand) command;
        this.metadataService.storeProject(target.getProject());
        // Throws IllegalArgumentException if the stored project has no identifier, so the redirect
        // never carries an empty projectId.
        Assert.notNull(target.getProject().getIdentifier());
        return new ModelAndView(new RedirectView(this.successRedirect, true), "projectId", target.getProject().getIdentifier().toString());
    }
}
