/*
 * Serves a form that creates a collection dataset under either a parent dataset or a project.
 * formBackingObject makes a fresh collection with a time-based UUID and requires a datasetId or
 * projectId request parameter. Once binding and validation leave no errors, onBindAndValidate
 * attaches the bound collection to its parent, and onSubmit stores it and redirects to the success
 * view with the new dataset's identifier. Both request-reading methods give datasetId precedence
 * over projectId.
 */
package eske.web.controllers.publishing;

import eske.model.ObjectIdentityImpl;
import eske.model.metadata.DatasetImpl;
import eske.model.metadata.activities.project.ProjectImpl;
import eske.service.metadata.api.MetadataService;
import eske.web.bind.ServletRequestUtils;
import eske.web.controllers.publish.CreateNewDatasetController;

import javax.servlet.http.HttpServletRequest;

import org.safehaus.uuid.UUIDGenerator;

import org.springframework.validation.BindException;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.SimpleFormController;
import org.springframework.web.servlet.view.RedirectView;

public class CreateCollectionController extends SimpleFormController {

    private final MetadataService metadataService;

    /**
     * Set after construction; formBackingObject calls it on every form request, so it must be
     * injected before the first one.
     */
    private CreateNewDatasetController createDatasetController;

    public CreateCollectionController(final MetadataService metadataService) {
        this.metadataService = metadataService;
    }

    /**
     * Makes the new collection as the newer collection form does.
     */
    public void setCreateDatasetController(final CreateNewDatasetController createDatasetController) {
        this.createDatasetController = createDatasetController;
    }

    protected Object formBackingObject(HttpServletRequest request) throws Exception {
        // Each form display gets its own time-based UUID, so every display starts a distinct
        // collection.
        final DatasetImpl dataset = createDatasetController.newCollection(null,
                UUIDGenerator.getInstance().generateTimeBasedUUID().toString(), null);
        // A request carrying neither parameter fails here with IllegalArgumentException before any
        // form is shown; when both are present, datasetId wins.
        if (ServletRequestUtils.containsParameter(request, "datasetId")) {
            ServletRequestUtils.getRequiredUUIDParameter(request, "datasetId");
        } else if (ServletRequestUtils.containsParameter(request, "projectId")) {
            ServletRequestUtils.getRequiredUUIDParameter(request, "projectId");
        } else {
            throw new IllegalArgumentException("Parent Project or Collection must specified");
        }
        return dataset;
    }

    /**
     * A valid submit puts the new collection in its parent: put there sooner, in the parent that
     * the open session holds, it would be stored at the next flush.
     */
    protected void onBindAndValidate(HttpServletRequest request, Object command, BindException errors)
            throws Exception {
        // On errors the collection is left detached, so a re-shown form adds nothing to any
        // parent.
        if (errors.hasErrors()) {
            return;
        }
        final DatasetImpl dataset = (DatasetImpl) command;
        if (ServletRequestUtils.containsParameter(request, "datasetId")) {
            metadataService.getDataset(ServletRequestUtils.getRequiredUUIDParameter(request, "datasetId"))
                    .addChildDataset(dataset);
        } else {
            // With no datasetId, the collection goes under the gateway's children and is linked to
            // the project named by projectId.
            metadataService.getGateway().addChildDataset(dataset);
            dataset.associateActivity(metadataService.getProject(new ObjectIdentityImpl(ProjectImpl.class,
                    ServletRequestUtils.getRequiredUUIDParameter(request, "projectId"))));
        }
    }

    protected ModelAndView onSubmit(Object command) throws Exception {
        final DatasetImpl dataset = (DatasetImpl) command;
        this.metadataService.storeDataset(dataset);
        // The redirect is context-relative and carries the new identifier as the datasetId query
        // parameter.
        return new ModelAndView(new RedirectView(getSuccessView(), true), "datasetId", dataset.getIdentifier().toString());
    }
}
