package eske.model.metadata.activities.project.factory;

import eske.model.metadata.activities.project.Project;

/**
 * Represents something responsible for creating projects.
 */
public interface ProjectFactory {

	/**
	 * Creates a new project using the specified <code>projectName</code>.
	 * 
	 * @param projectName the name of the project to be created.
	 * @return a project using the specified string.
	 */
	Project createProject(String projectName);
	
}
