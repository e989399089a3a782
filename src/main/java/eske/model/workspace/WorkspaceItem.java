package eske.model.workspace;

import eske.model.AbstractPersistableEntity;

import org.safehaus.uuid.UUID;

/**
 * Base of the named entries a workspace holds.
 */
public abstract class WorkspaceItem extends AbstractPersistableEntity {
	private static final long serialVersionUID = 1L;
	private Workspace workspace;
	private String name;

	protected WorkspaceItem() {
		super();
	}

	protected WorkspaceItem(UUID identifier, Integer version) {
		super(identifier, version);
	}

	/**
	 * Creates an item of the workspace with a new identifier.
	 */
	protected WorkspaceItem(Workspace workspace) {
		super(true);
		this.workspace = workspace;
	}

	public Workspace getWorkspace() {
		return workspace;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

}
