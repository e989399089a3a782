package eske.web.controllers.cadis.publish;

import eske.model.metadata.activities.project.Project;
import eske.model.metadata.activities.project.ProjectImpl;

import java.beans.PropertyEditorSupport;

import org.safehaus.uuid.UUID;
import org.springframework.util.StringUtils;

/**
 * Converts between a project the command offers and its UUID text; an empty text is no project. An
 * id the command does not offer is refused (IllegalArgumentException, a binding error).
 */
public class ProjectPropertyEditor extends PropertyEditorSupport {
	private CadisCommand command;

	public ProjectPropertyEditor(CadisCommand command) {
		this.command = command;
	}

	public void setAsText(String text) {
		if (!StringUtils.hasText(text)) {
			setValue(null);
			return;
		}
		Project project = command.getProjectByIdentifier(new UUID(text.trim()));
		if (project == null) {
			throw new IllegalArgumentException(new StringBuilder("Not offered: ").append(text).toString());
		}
		setValue(project);
	}

	public String getAsText() {
		Project project = (Project) getValue();
		return project == null ? "" : ((ProjectImpl) project).getIdentifier().toString();
	}
}
