/*
 * Spring controller that renders the browse view named at construction with an empty model on
 * every request. It also holds a catalog service, a dataset repository and a topic type. The topic
 * type is stored as a Taxonomy value, converted from its string form on set and back on get.
 */
package eske.web.controllers.cadis;

import eske.dao.metadata.api.DatasetRepository;
import eske.model.metadata.Taxonomy;
import eske.service.metadata.api.CatalogService;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.Controller;

/**
 * Shows the home page using the configured browse view and an empty model.
 */
public class HomePageController implements Controller {

    private CatalogService catalogService;

    private DatasetRepository datasetRepository;

    private String browseView;

    private Taxonomy topicType;

    public HomePageController(final CatalogService catalogService, final String browseView) {
        this.catalogService = catalogService;
        this.browseView = browseView;
    }

    public ModelAndView handleRequest(final HttpServletRequest request, final HttpServletResponse response)
            throws Exception {
        // The model is always empty, so the browse view gets no data from this controller.
        Map<String, Collection> model = new HashMap<String, Collection>();
        return new ModelAndView(browseView, model);
    }

    /**
     *
     * @return identifier string
     */
    public String getTopicType() {
        // Calls toString on the stored value, so setTopicType must have been called first.
        return topicType.toString();
    }

    public void setTopicType(final String topicType) {
        // Converted through Taxonomy.valueOf when set, so the string must be a name that method
        // accepts.
        this.topicType = Taxonomy.valueOf(topicType);
    }

    public DatasetRepository getDatasetRepository() {
        return datasetRepository;
    }

    public void setDatasetRepository(final DatasetRepository datasetRepository) {
        this.datasetRepository = datasetRepository;
    }
}
