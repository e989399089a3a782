/*
 * Form state for creating a project: the project itself, the file access protocols offered, a
 * chosen data protocol and path, and a threddsExists flag that starts false.
 */
package eske.web.controllers.publishing;

import eske.model.metadata.activities.project.ProjectImpl;

import java.util.LinkedList;
import java.util.List;

public class CreateProjectCommand {
    private ProjectImpl project;
    private final List<String> fileAccessProtocols = new LinkedList<String>();
    private String dataProtocol;
    private String dataPath;
    private boolean threddsExists = false;

    public CreateProjectCommand() {
        this.project = null;
    }

    public ProjectImpl getProject() {
        return project;
    }

    public void setProject(ProjectImpl project) {
        this.project = project;
    }

    /**
     * Returns the live list, so changes made by callers show in the command.
     */
    public List<String> getFileAccessProtocols() {
        return fileAccessProtocols;
    }

    public void setFileAccessProtocols(List<? extends String> fileAccessProtocols) {
        // Appends rather than replaces: the list is final, so a second call adds to the first
        // call's entries and keeps duplicates.
        this.fileAccessProtocols.addAll(fileAccessProtocols);
    }

    public String getDataProtocol() {
        return dataProtocol;
    }

    public void setDataProtocol(String dataProtocol) {
        this.dataProtocol = dataProtocol;
    }

    public String getDataPath() {
        return dataPath;
    }

    public void setDataPath(String dataPath) {
        this.dataPath = dataPath;
    }

    public boolean isThreddsExists() {
        return threddsExists;
    }

    public void setThreddsExists(boolean threddsExists) {
        this.threddsExists = threddsExists;
    }
}
