/*
 * Creates a fresh ProjectImpl per call, with no check for an existing project of the same name.
 */
package eske.model.metadata.activities.project.factory.impl;

import eske.model.metadata.activities.project.Project;
import eske.model.metadata.activities.project.ProjectImpl;
import eske.model.metadata.activities.project.factory.ProjectFactory;

import org.safehaus.uuid.UUIDGenerator;
import org.springframework.util.Assert;

/**
 * Creates new projects, each with a new time-based identifier.
 */
public class ProjectFactoryImpl implements ProjectFactory {

	public Project createProject(String projectName) {
		Assert.hasText(projectName, "Project name must contain non-whitespace");
		// The name is passed through untrimmed; the version starts as null.
		return new ProjectImpl(UUIDGenerator.getInstance().generateTimeBasedUUID(), null, projectName);
	}

}
