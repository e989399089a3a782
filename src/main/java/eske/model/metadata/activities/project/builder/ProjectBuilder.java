package eske.model.metadata.activities.project.builder;

import eske.model.metadata.activities.project.Project;

/**
 * Represents something responsible for building to be built projects.
 *  <p>
 * Names should only include the name only (minus any serial number)
 */
public interface ProjectBuilder {
	
	/**
	 * Builds a project using the specified <code>name</code>.<br/>
	 * Builds a project or returns an existing project containing the specified name.
	 * 
	 * @param name the name of the project to be built.
	 * @return a project represented by the specified <code>name</code>.
	 */
	Project build(String name);
	
	/**
	 * Removes the specified <code>projectName</code> from the cache.
	 * @param projectName the name of the project to be removed from the cache.
	 */
	void removeProjectFromCache(String projectName);
	
	/**
	 * Forcibly clears the project cache.
	 */
	void clearCache();

}
