/*
 * Resolves a dataset from either a resource URI or a UUID in the request and loads it through the
 * catalog service, passing along the request's Referer header. The view receives the dataset, a
 * curator link flag and the chain of the dataset's ancestors, which is built by walking parent
 * links up to the top-level dataset.
 */
package eske.web.controllers.browse;

import eske.model.ObjectIdentity;
import eske.model.ObjectIdentityImpl;
import eske.model.metadata.DatasetImpl;
import eske.service.metadata.api.CatalogService;
import eske.service.metadata.api.IdentifierService;
import eske.web.bind.ServletRequestUtils;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.ui.ModelMap;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.Controller;

/**
 * Use this controller to display information on a single dataset.
 */
public class ViewDatasetController implements Controller {

    private final String view;
    private final CatalogService catalogService;
    private final IdentifierService identifierService;

    /**
     * @param view the name of the view that is used to display
     * information on a single dataset.
     */
    public ViewDatasetController(CatalogService catalogService, IdentifierService identifierService, String view) {
        this.catalogService = catalogService;
        this.identifierService = identifierService;
        this.view = view;
    }

    public ModelAndView handleRequest(HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse)
            throws Exception {

        ObjectIdentity datasetIdentity = null;

        // datasetURI wins when both parameters are present; with neither, the request fails with
        // IllegalArgumentException before any lookup.
        if (ServletRequestUtils.containsParameter(httpServletRequest, "datasetURI")) {

            datasetIdentity = identifierService.resolveResourceURI(ServletRequestUtils.getResourceURI(
                    httpServletRequest, "datasetURI"));
        } else if (ServletRequestUtils.containsParameter(httpServletRequest, "datasetId")) {
            datasetIdentity = new ObjectIdentityImpl(DatasetImpl.class, ServletRequestUtils.
                    getRequiredUUIDParameter(httpServletRequest, "datasetId"));
        } else {
            throw new IllegalArgumentException("dataset ID or URI was not specified");
        }

        // getHeader returns null when the request has no Referer, and that null is passed on as it
        // is.
        DatasetImpl dataset = catalogService.getDataset(datasetIdentity,
                httpServletRequest.getHeader("Referer"));

        // Always false here, so the curator link is never offered on this page.
        boolean displayCuratorLink = false;

        ModelMap modelMap = new ModelMap();
        modelMap.addAttribute("displayCuratorLink", displayCuratorLink);
        modelMap.addAttribute("dataset", dataset);

        List<DatasetImpl> parentList = getParentList(dataset);
        modelMap.addAttribute("parentList", parentList);

        return new ModelAndView(view, modelMap);
    }

    /**
     * The returned list leaves out the dataset itself and is empty for a top-level dataset.
     */
    List<DatasetImpl> getParentList(DatasetImpl datasetImpl) {
        List<DatasetImpl> parentList = new ArrayList<DatasetImpl>();
        addParent(parentList, datasetImpl);

        return parentList;
    }

    void addParent(List<DatasetImpl> parentList, DatasetImpl datasetImpl) {
        if (!datasetImpl.isTopLevelDataset()) {
            DatasetImpl datasetParent = (DatasetImpl) datasetImpl.getParent();
            // Inserting at index 0 while climbing puts the farthest ancestor first: for A > B > C,
            // viewing C adds B to give [B], then A to give [A, B].
            parentList.add(0, datasetParent);
            addParent(parentList, datasetParent);
        }
    }
}
