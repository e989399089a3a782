package eske.web.controllers.publish;

/**
 * Backing object for {@link CreateNewProjectController}: the name and description of the new
 * project.
 */
public class CreateNewProjectCommand {

	private String name;

	private String description;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

}
