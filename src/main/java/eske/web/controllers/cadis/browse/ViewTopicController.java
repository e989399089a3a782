/*
 * Fetches one topic named by the "topicId" request parameter and hands it to the configured view
 * under "topic". Without an id, the model holds a null topic and the view still renders.
 */
package eske.web.controllers.cadis.browse;

import eske.model.ObjectIdentity;
import eske.model.ObjectIdentityImpl;
import eske.model.metadata.Topic;
import eske.model.metadata.TopicImpl;
import eske.service.metadata.api.CatalogService;
import eske.web.bind.ServletRequestUtils;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.safehaus.uuid.UUID;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.Controller;

public class ViewTopicController implements Controller {
	private String view;
	private CatalogService catalogService;
	
	private ViewTopicController(String view, CatalogService catalogService) {
		this.view = view;
		this.catalogService = catalogService;
	}
	
	public ModelAndView handleRequest(HttpServletRequest request, HttpServletResponse response) throws Exception {
		UUID topicId = ServletRequestUtils.getUUIDParameter(request, "topicId");
		Topic topic = null;
		
		if(topicId != null) {
			// The identity pairs the TopicImpl class with the UUID, so the lookup is keyed by both
			// the type and the id.
			ObjectIdentity identifier = new ObjectIdentityImpl(TopicImpl.class, topicId);
			topic = catalogService.getTopic(identifier);
		} 
		
		Map<String, Topic> model = new HashMap<String, Topic>();
		model.put("topic", topic);
        return new ModelAndView(view, model);
	}

}
