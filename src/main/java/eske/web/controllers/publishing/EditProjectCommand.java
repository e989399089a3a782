/*
 * Wraps the project being edited so the form binds to its fields through the project property.
 */
package eske.web.controllers.publishing;

import eske.model.metadata.activities.project.ProjectImpl;

public class EditProjectCommand {
    private ProjectImpl project;

    public EditProjectCommand(ProjectImpl project) {
        this.project = project;
    }

    public ProjectImpl getProject() {
        return project;
    }

    public void setProject(ProjectImpl project) {
        this.project = project;
    }
}
