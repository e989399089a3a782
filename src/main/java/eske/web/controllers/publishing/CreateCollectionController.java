package eske.web.controllers.publishing;

import eske.model.metadata.DatasetImpl;
import eske.service.metadata.api.MetadataService;
import eske.web.bind.ServletRequestUtils;

import javax.servlet.http.HttpServletRequest;

import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.SimpleFormController;
import org.springframework.web.servlet.view.RedirectView;

public class CreateCollectionController extends SimpleFormController {

    private final MetadataService metadataService;

    public CreateCollectionController(final MetadataService metadataService) {
        this.metadataService = metadataService;
    }

    protected Object formBackingObject(HttpServletRequest request) throws Exception {
        final DatasetImpl dataset = null;
        if (ServletRequestUtils.containsParameter(request, "datasetId")) {
            ServletRequestUtils.getRequiredUUIDParameter(request, "datasetId");
        } else if (ServletRequestUtils.containsParameter(request, "projectId")) {
            ServletRequestUtils.getRequiredUUIDParameter(request, "projectId");
        } else {
            throw new IllegalArgumentException("Parent Project or Collection must specified");
        }
        return dataset;
    }

    protected ModelAndView onSubmit(Object command) throws Exception {
        final DatasetImpl dataset = (DatasetImpl) command;
        this.metadataService.storeDataset(dataset);
        return new ModelAndView(new RedirectView(getSuccessView(), true), "datasetId", dataset.getIdentifier().toString());
    }
}
