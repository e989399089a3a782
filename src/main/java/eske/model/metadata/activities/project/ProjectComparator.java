/*
 * Orders projects by comparing their names with String.compareTo, so the ordering is
 * case-sensitive and goes by character code.
 */
package eske.model.metadata.activities.project;

import java.io.Serializable;
import java.util.Comparator;

/**
 * Orders projects by their names.
 */
public class ProjectComparator implements Comparator<Project>, Serializable {

	private static final long serialVersionUID = 1L;

	@Override
	public int compare(Project project1, Project project2) {
		// A null project or a null name makes this throw NullPointerException.
		return (project1.getName().compareTo(project2.getName()));
	}

}
