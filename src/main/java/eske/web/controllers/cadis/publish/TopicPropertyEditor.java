package eske.web.controllers.cadis.publish;

import eske.model.ObjectIdentityImpl;
import eske.model.metadata.Topic;
import eske.model.metadata.TopicImpl;
import eske.service.metadata.api.CatalogService;
import eske.service.metadata.api.ObjectNotFoundException;

import java.util.List;

import org.safehaus.uuid.UUID;
import org.springframework.beans.propertyeditors.CustomCollectionEditor;

/**
 * Binds topics (disciplines, science keywords, ISO topics) by UUID, looked up through the catalog
 * service. An unknown id is refused (IllegalArgumentException, a binding error).
 */
public class TopicPropertyEditor extends CustomCollectionEditor {
	private CatalogService catalogService;

	public TopicPropertyEditor(CatalogService catalogService) {
		super(List.class);
		this.catalogService = catalogService;
	}

	protected Object convertElement(Object element) {
		Topic topic = null;
		try {
			topic = catalogService.getTopic(new ObjectIdentityImpl(TopicImpl.class, new UUID((String) element)));
		} catch (ObjectNotFoundException e) {
			// reported as null below
		}
		if (topic == null) {
			throw new IllegalArgumentException(new StringBuilder("No topic ").append(element).toString());
		}
		return topic;
	}
}
