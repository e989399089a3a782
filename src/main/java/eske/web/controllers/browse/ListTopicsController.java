/*
 * Renders the topics that the dataset repository finds for one taxonomy, passed to the view chosen
 * at construction under the model key topics.
 */
package eske.web.controllers.browse;

import eske.dao.metadata.api.DatasetRepository;
import eske.model.metadata.Taxonomy;
import eske.model.metadata.Topic;

import java.util.Collection;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.ui.ModelMap;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.ParameterizableViewController;

public class ListTopicsController extends ParameterizableViewController {

    private DatasetRepository datasetRepository;

    /**
     * The constructor overwrites this field, so its argument, not the DEFAULT initializer, decides
     * which taxonomy is queried.
     */
    private Taxonomy taxonomy = Taxonomy.DEFAULT;

    protected ListTopicsController(DatasetRepository datasetRepository, String viewName, Taxonomy taxonomy) {
        setViewName(viewName);
        this.datasetRepository = datasetRepository;
        this.taxonomy = taxonomy;
    }

    protected ModelAndView handleRequestInternal(HttpServletRequest httpServletRequest,
            HttpServletResponse httpServletResponse) throws Exception {
        Collection<Topic> topics = datasetRepository.findTopics(taxonomy);
        return new ModelAndView(getViewName(), new ModelMap("topics", topics));
    }
}
