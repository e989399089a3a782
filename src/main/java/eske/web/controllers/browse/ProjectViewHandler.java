package eske.web.controllers.browse;

import eske.model.metadata.activities.project.ProjectImpl;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.ModelAndView;

/**
 * This interface is designed to allow the web tier to handle
 * different presentations of {@link ProjectImpl} instances.
 */
public interface ProjectViewHandler {
	
	public ModelAndView handleProjectView(HttpServletRequest request, HttpServletResponse response, ProjectImpl project);
	
}
