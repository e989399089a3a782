/*
 * Loads the annotation named by the request's annotationID parameter as the form object, so the
 * form shows its current fields and Spring binds the submitted values onto that same instance. On
 * submit, the edited annotation is saved through the metadata service. The browser is then
 * redirected to the page of the annotated resource: a dataset page opened on its community tab, or
 * a logical file page.
 */
package eske.web.controllers.browse;

import eske.model.metadata.Annotation;
import eske.model.metadata.ResourceType;
import eske.service.metadata.api.MetadataService;
import eske.web.bind.ServletRequestUtils;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.safehaus.uuid.UUID;
import org.springframework.validation.BindException;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.SimpleFormController;
import org.springframework.web.servlet.view.RedirectView;

public class EditAnnotationController extends SimpleFormController {

    private MetadataService metadataService;

    public EditAnnotationController(MetadataService metadataService) {
        this.metadataService = metadataService;
    }

    @Override
    protected Object formBackingObject(HttpServletRequest httpServletRequest) throws Exception {
        UUID annotationId = ServletRequestUtils.getRequiredUUIDParameter(httpServletRequest, "annotationID");
        Annotation selectedAnnotation = (Annotation) metadataService.getObject(Annotation.class,
                annotationId);
        return selectedAnnotation;
    }

    @Override
    protected ModelAndView onSubmit(HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse,
            Object o, BindException e) throws Exception {

        Annotation revisedNote = (Annotation) o;
        // Saved before the redirect is chosen; the redirect target is read from the same bound
        // object.
        metadataService.editAnnotation(revisedNote);
        
        /* redirect to the view of the annotated dataset (community tab active) or logical file */

        ModelAndView modelAndView = null;

        // The resource's identifier goes into the model, and RedirectView appends model attributes
        // as query parameters, so the dataset redirect becomes
        // /browse/viewDataset.htm?pageFlow=communityTab&datasetId=<id>, resolved against the web
        // application's context path.
        if (revisedNote.getResource().getType().equals(ResourceType.DATASET)) {
            modelAndView = new ModelAndView(
                    new RedirectView("/browse/viewDataset.htm?pageFlow=communityTab", true), "datasetId",
                    revisedNote.getResource().getIdentifier().toString());
        } else if (revisedNote.getResource().getType().equals(ResourceType.LOGICAL_FILE)) {
            modelAndView = new ModelAndView(
                    new RedirectView("/browse/viewLogicalFile.htm", true), "logicalFileId",
                    revisedNote.getResource().getIdentifier().toString());
        }
        return modelAndView;
    }
}
