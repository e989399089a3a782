/*
 * Lists every project that the dataset repository returns, passed to the configured view.
 */
package eske.web.controllers.browse;

import eske.dao.metadata.api.DatasetRepository;
import eske.model.metadata.activities.project.Project;

import java.util.Collection;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.ui.ModelMap;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.ParameterizableViewController;

public class ViewCampaignsController extends ParameterizableViewController {

    private DatasetRepository datasetRepository;

    protected ViewCampaignsController(DatasetRepository datasetRepository, String viewName) {
        setViewName(viewName);
        this.datasetRepository = datasetRepository;
    }

    protected ModelAndView handleRequestInternal(HttpServletRequest httpServletRequest,
            HttpServletResponse httpServletResponse) throws Exception {
        Collection<Project> campaigns = datasetRepository.getAllProjects();
        // The model key is campaigns even though the values are Project objects, so views must
        // read that name.
        return new ModelAndView(getViewName(), new ModelMap("campaigns", campaigns));
    }
}
