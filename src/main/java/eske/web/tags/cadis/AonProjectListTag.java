/*
 * A JSP tag that publishes every project, sorted by ProjectComparator, as the page attribute
 * "aonProjects". When a chosen project identifier has been set, it also publishes the project with
 * that identifier as "chosenAonProject". The repository bean "hibernateDatasetRepositoryImpl" is
 * looked up in the Spring web application context for the current request each time the tag
 * starts. The body is always skipped, so the tag only sets attributes.
 */
package eske.web.tags.cadis;

import eske.dao.metadata.api.DatasetRepository;
import eske.model.metadata.activities.ActivityImpl;
import eske.model.metadata.activities.project.Project;
import eske.model.metadata.activities.project.ProjectComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.servlet.ServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.TagSupport;

import org.safehaus.uuid.UUID;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.servlet.support.RequestContextUtils;

public class AonProjectListTag extends TagSupport {
	private static final long serialVersionUID = 1L;
	
	private DatasetRepository datasetRepository;
	
	/**
	 * Holds the tag attribute as a UUID string; when it is null, no chosen project is looked up.
	 */
	private String chosenProjectIdentifier;
	
	private List<Project> projects;
	
	public int doStartTag() throws JspException {
		
		ServletRequest request = pageContext.getRequest();
		WebApplicationContext webApplicationContext = RequestContextUtils.getWebApplicationContext(request, pageContext.getServletContext());
			
		datasetRepository = (DatasetRepository) webApplicationContext.getBean("hibernateDatasetRepositoryImpl");
		
		// The projects are copied into a new ArrayList, so the sort below reorders only this list
		// and not the collection the repository returned.
		this.projects = new ArrayList<Project>(datasetRepository.getAllProjects());
		
		Collections.sort(projects, new ProjectComparator());
				
		pageContext.setAttribute("aonProjects", projects);
		
		if(this.chosenProjectIdentifier != null) {
			UUID projectIdentifier = new UUID(chosenProjectIdentifier);
			// The loop does not stop at a match, so if two projects share the identifier, the last
			// one wins. The cast means a Project that is not an ActivityImpl would raise a
			// ClassCastException.
			for(Iterator<Project> _projectsIter = projects.iterator(); _projectsIter.hasNext();) {
				Project _project = _projectsIter.next(); 
				if(((ActivityImpl)_project).getIdentifier().equals(projectIdentifier)) {
					pageContext.setAttribute("chosenAonProject", _project);
				}
			}
		}
		return SKIP_BODY;
	}
	
	public void setPageContext(PageContext pageContext) {
		this.pageContext = pageContext;
	}

	public String getChosenProjectIdentifier() {
		return this.chosenProjectIdentifier;
	}

	public void setChosenProjectIdentifier(String chosenProjectIdentifier) {
		this.chosenProjectIdentifier = chosenProjectIdentifier;
	}
}
