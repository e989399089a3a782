package eske.web.controllers.publishing;

import eske.model.metadata.activities.project.ProjectImpl;
import eske.model.metadata.activities.project.factory.ProjectFactory;

import java.beans.PropertyEditorSupport;

import org.springframework.util.StringUtils;
import org.springframework.web.bind.WebDataBinder;
import org.springframework.web.bind.support.WebBindingInitializer;
import org.springframework.web.context.request.WebRequest;

/**
 * For {@link CreateProjectController}, whose command starts without a project: the form's "project"
 * field, the name of the new project, becomes a project of that name from the factory, whose other
 * fields ("project.description") are then bound. A blank name is refused (a binding error), and the
 * project's other fields are then left out.
 */
public class NewProjectBindingInitializer implements WebBindingInitializer {

    private final ProjectFactory projectFactory;

    public NewProjectBindingInitializer(ProjectFactory projectFactory) {
        this.projectFactory = projectFactory;
    }

    public void initBinder(WebDataBinder binder, WebRequest request) {
        binder.setIgnoreInvalidFields(true);
        binder.registerCustomEditor(ProjectImpl.class, "project", new PropertyEditorSupport() {
            public void setAsText(String name) {
                if (!StringUtils.hasText(name)) {
                    throw new IllegalArgumentException("A project name is required.");
                }
                setValue(projectFactory.createProject(name.trim()));
            }

            public String getAsText() {
                return getValue() == null ? "" : ((ProjectImpl) getValue()).getName();
            }
        });
    }
}
