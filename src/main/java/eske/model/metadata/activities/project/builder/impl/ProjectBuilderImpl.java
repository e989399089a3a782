package eske.model.metadata.activities.project.builder.impl;

import eske.dao.metadata.api.DatasetRepository;
import eske.metadata.FlushIndicator;
import eske.model.metadata.AbstractBuilder;
import eske.model.metadata.activities.project.Project;
import eske.model.metadata.activities.project.builder.ProjectBuilder;
import eske.model.metadata.activities.project.factory.ProjectFactory;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Represents something responsible for building to be built projects.
 *  <p>
 * Names should only include the name only (minus any serial number)
 */
public class ProjectBuilderImpl extends AbstractBuilder implements ProjectBuilder {

	// logging
	private static final Log LOG = LogFactory.getLog(ProjectBuilderImpl.class);
	
	private DatasetRepository datasetRepository;
	private ProjectFactory projectFactory;
	/**
	 * Keyed by trimmed project name. Holds both repository hits and newly created projects, so one
	 * builder returns one instance per name until the entry is removed.
	 */
	private Map<String, Project> projectCache;

	/**
	 * Constructor creating a project builder.
	 * @param datasetRepository the dataset repository for finding existing projects.
	 * @param projectFactory the project factory for creating items.
	 */
	public ProjectBuilderImpl(DatasetRepository datasetRepository,
	                          ProjectFactory projectFactory) {	
		
		// set the repository
		this.datasetRepository = datasetRepository;
		
		// set the factory
		this.projectFactory = projectFactory;
		
		// create the project cache
		this.projectCache = new HashMap<String, Project>();
	}
	
	/**
	 * Builds a project using the specified <code>name</code>.<br/>
	 * Builds a project or returns an existing project containing the specified name.
	 * 
	 * @param name the name of the project to be built.
	 * @return a project represented by the specified <code>name</code>.
	 */
	public synchronized Project build(String name) {
		
		// tidy up the project name
		String projectName = name.trim();
		
		// some logging
		if (LOG.isTraceEnabled()) {LOG.trace(new StringBuilder("Building Project: ").append(projectName).toString()); }

		// test if project exists
		Project project = find(projectName);
		if (project == null){
			if (LOG.isTraceEnabled()) {LOG.trace("Couldn't find project, creating new instance."); }
			project = create(projectName);
		}
		
		// return project
		return project;
	}
	
	/**
	 * Cache first, then exact search, then like search. A cache hit skips the repository, so
	 * entries can go stale. Misses are not cached, so an unknown name costs two queries per call.
	 */
	protected Project find(String projectName) {
		
		// build variable
		Project result = null;
		
		// search cache
		if (this.projectCache.containsKey(projectName)) {
			result = this.projectCache.get(projectName);
		} else {
		
			// may need to search the repository twice
			// (once for exact, second for like)
			// search datasetRepository for exact match
			result = this.datasetRepository.findProject(projectName);
		
			// test result
			if (result == null) {
				// perform a like search
				result = this.datasetRepository.findLikeProject(projectName);
			}
			
			// cache result
			if (result != null) {
				// A like match is stored under the requested name, so later builds of that name
				// return it without searching again.
				this.projectCache.put(projectName, result);
			}
		}
		
		// return result
		return result;
	}
	
	/**
	 * Caching the new project at once means a repeat build of the same name returns this instance
	 * rather than creating a second one.
	 */
	protected Project create(String projectName) {
		// create result
		Project result = this.projectFactory.createProject(projectName);
		
		// ensure periodic flush synch
		FlushIndicator.getHolder().setFlushIndicator(Boolean.TRUE);
		
		// cache result
		this.projectCache.put(projectName, result);
		
		// return project
		return result;
	}
	
	/**
	 * Removes the specified <code>projectName</code> from the cache.
	 * @param projectName the name of the project to be removed from the cache.
	 */
	public synchronized void removeProjectFromCache(String projectName) {
		// check if the project is in the cache
		if (this.projectCache.containsKey(projectName)){
			// remove the project from the cache
			this.projectCache.remove(projectName);
		}
	}
	
	/**
	 * Forcibly clears the project cache.
	 */
	@Override
	public synchronized void clearCache() {
		// After clearing, the next build of any name queries the repository again.
		this.projectCache.clear();
	}

}
