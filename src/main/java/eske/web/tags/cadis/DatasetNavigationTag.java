/*
 * Picks the single navigation item the page should treat as selected from the request parameters
 * "topicId", "contactId" and "activityId". It looks up the first one present through the
 * "catalogService" bean and stores it as "chosenDiscipline", "chosenPi" or "chosenProject". When
 * none is present, it falls back to the PROJECT activity of the dataset passed in as a tag
 * attribute. At most one attribute is set per request, and the body is always skipped.
 */
package eske.web.tags.cadis;

import eske.model.ObjectIdentityImpl;
import eske.model.metadata.Dataset;
import eske.model.metadata.TopicImpl;
import eske.model.metadata.activities.ActivityImpl;
import eske.model.metadata.activities.ActivityType;
import eske.model.metadata.activities.project.Project;
import eske.model.metadata.descriptive.ContactImpl;
import eske.service.metadata.api.CatalogService;
import eske.web.bind.ServletRequestUtils;

import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.TagSupport;

import org.safehaus.uuid.UUID;
import org.springframework.web.bind.ServletRequestBindingException;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.servlet.support.RequestContextUtils;

public class DatasetNavigationTag extends TagSupport {
	private static final long serialVersionUID = 1L;
	
	private CatalogService catalogService;
	
	/**
	 * An optional tag attribute that is consulted only when none of the three request parameters
	 * yields an id.
	 */
	private Dataset datasetBeingViewed;
	
	public int doStartTag() throws JspException {
		
		ServletRequest request = pageContext.getRequest();
		WebApplicationContext webApplicationContext = RequestContextUtils.getWebApplicationContext(request, pageContext.getServletContext());
		
		catalogService = (CatalogService) webApplicationContext.getBean("catalogService");
		
		// The cast assumes the page is served over HTTP.
		HttpServletRequest httpRequest = (HttpServletRequest) pageContext.getRequest();
		
		// These stay null unless a read below returns a value; each branch later treats null as an
		// absent parameter.
		String projectId = null;
		String contactId = null;
		String disciplineId = null;
		
		// If one read throws, the reads after it are skipped and their ids stay null. Once the
		// exception is swallowed, the priority chain below still runs, including the dataset
		// fallback.
		try {
			projectId = ServletRequestUtils.getStringParameter(httpRequest, "activityId");
			contactId = ServletRequestUtils.getStringParameter(httpRequest, "contactId");
			disciplineId = ServletRequestUtils.getStringParameter(httpRequest, "topicId");
		} catch (ServletRequestBindingException e) {
			//Swallow everything so the next check (for datasetBeingViewed) will work
		}
		
		// The priority is topic, then contact, then activity. For example, a request carrying both
		// topicId and activityId sets only "chosenDiscipline".
		if(disciplineId != null) {
			// ObjectIdentityImpl pairs the implementation class with the UUID parsed from the
			// parameter string, and that pair is used to look up the topic.
			pageContext.setAttribute("chosenDiscipline", this.catalogService.getTopic(new ObjectIdentityImpl(TopicImpl.class, new UUID(disciplineId))));
		} else if(contactId != null) {
			pageContext.setAttribute("chosenPi", this.catalogService.getContact(new ObjectIdentityImpl(ContactImpl.class, new UUID(contactId))));
		} else if(projectId != null) {
			pageContext.setAttribute("chosenProject", this.catalogService.getActivity(new ObjectIdentityImpl(ActivityImpl.class, new UUID(projectId))));
		} else if(this.datasetBeingViewed != null) {
			// The cast assumes that the activity stored under ActivityType.PROJECT is a Project.
			Project ipyProject = (Project) this.datasetBeingViewed.getActivity(ActivityType.PROJECT);
			pageContext.setAttribute("chosenProject", ipyProject);
		} 
		
		return SKIP_BODY;
	}
	
	public void setPageContext(PageContext pageContext) {
		this.pageContext = pageContext;
	}

	public Dataset getDatasetBeingViewed() {
		return datasetBeingViewed;
	}

	public void setDatasetBeingViewed(Dataset datasetBeingViewed) {
		this.datasetBeingViewed = datasetBeingViewed;
	}
}
