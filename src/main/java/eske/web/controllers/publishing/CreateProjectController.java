/*
 * Serves a form that creates a project. The command is seeded with the class mapper's keys as the
 * offered file access protocols. On submit the project is stored, its identifier must then be set,
 * and the browser is redirected to the fixed successRedirect with that identifier as projectId.
 */
package eske.web.controllers.publishing;

import eske.service.metadata.api.MetadataService;
import eske.utils.ClassNameMapper;

import javax.servlet.http.HttpServletRequest;

import org.springframework.util.Assert;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.SimpleFormController;
import org.springframework.web.servlet.view.RedirectView;

public class CreateProjectController extends SimpleFormController {
    private MetadataService metadataService;
    private String successRedirect;
    private ClassNameMapper classMapper;

    public CreateProjectController(MetadataService metadataService, String successRedirect, ClassNameMapper classMapper) {
        this.metadataService = metadataService;
        this.successRedirect = successRedirect;
        this.classMapper = classMapper;
    }

    protected Object formBackingObject(HttpServletRequest request) throws Exception {
        CreateProjectCommand theNewProject = new CreateProjectCommand();
        theNewProject.setFileAccessProtocols(this.classMapper.getKeys());
        return theNewProject;
    }

    protected ModelAndView onSubmit(Object command) throws Exception {
        final CreateProjectCommand target = (CreateProjectCommand) command;
        this.metadataService.storeProject(target.getProject());
        // Assert.notNull throws IllegalArgumentException if storing left the project without an
        // identifier, before the redirect would dereference it.
        Assert.notNull(target.getProject().getIdentifier());
        return new ModelAndView(new RedirectView(this.successRedirect, true), "projectId", target.getProject().getIdentifier().toString());
    }
}
