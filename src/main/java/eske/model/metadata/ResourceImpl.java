package eske.model.metadata;

import eske.model.AbstractPersistableEntity;
import eske.model.Gateway;
import eske.model.RDFresource;
import eske.model.security.Operation;
import eske.model.security.Permission;
import eske.model.security.Principal;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.safehaus.uuid.UUID;

/**
 * Base class of the resources: type, name, description, persistent identifiers,
 * notes, tags and the permissions granted on the resource.
 */
public abstract class ResourceImpl extends AbstractPersistableEntity implements Resource, RDFresource {

	private static final long serialVersionUID = 1L;

	private ResourceType type;

	private String name;

	private String description;

	private Date dateUpdated = new Date();

	private Set<PersistentIdentifier> persistentIdentifiers = new HashSet<PersistentIdentifier>();

	/** free-text notes, in the order added */
	private List<String> notes = new ArrayList<String>();

	private Set<Tag> tags = new HashSet<Tag>();

	private Set<Permission> permissions = new HashSet<Permission>();

	/**
	 * @param createIdentifier true to give the resource a new time-based UUID.
	 */
	protected ResourceImpl(ResourceType type, boolean createIdentifier) {
		super(createIdentifier);
		this.type = type;
	}

	protected ResourceImpl(ResourceType type, String name, boolean createIdentifier) {
		super(createIdentifier);
		this.type = type;
		this.name = name;
	}

	protected ResourceImpl(ResourceType type, UUID identifier) {
		super(identifier);
		this.type = type;
	}

	/**
	 * @param primaryPersistentIdentifier value of the identifier of type ID; none is added when null.
	 */
	protected ResourceImpl(Serializable identifier, Serializable version, ResourceType type, String name,
			String primaryPersistentIdentifier) {
		super(identifier, version);
		this.type = type;
		this.name = name;
		if (primaryPersistentIdentifier != null) {
			persistentIdentifiers.add(new PersistentIdentifierImpl(primaryPersistentIdentifier, IdentifierType.ID, this));
		}
	}

	public ResourceType getType() {
		return type;
	}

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

	/**
	 * @return the gateway this resource belongs to.
	 */
	public abstract Gateway getGateway();

	public Date getDateUpdated() {
		return dateUpdated;
	}

	/**
	 * @return the value of the ID persistent identifier when there is one, otherwise
	 * an id built from the class name and the UUID.
	 */
	public String getRdfId() {
		PersistentIdentifier pid = getIdentifierOfTypeId();
		if (pid != null) {
			return pid.getPersistentIdentifier();
		}
		return RdfIdBuilder.buildRdfId(getClass(), String.valueOf(getIdentifier()));
	}

	public PersistentIdentifier getIdentifierOfType(IdentifierType identifierType) {
		for (PersistentIdentifier pid : persistentIdentifiers) {
			if (pid.getIdentifierType() == identifierType) {
				return pid;
			}
		}
		return null;
	}

	public PersistentIdentifier getIdentifierOfTypeId() {
		return getIdentifierOfType(IdentifierType.ID);
	}

	public List<String> getNotes() {
		return notes;
	}

	public void addNote(String note) {
		notes.add(note);
	}

	public Set<Tag> getTags() {
		return tags;
	}

	/**
	 * @return a new set of the principals granted exactly this operation here; parents are not consulted.
	 */
	public Set<Principal> getPrincipalsForOperation(Operation operation) {
		Set<Principal> principals = new HashSet<Principal>();
		for (Permission permission : permissions) {
			if (permission.getOperation() == operation) {
				principals.add(permission.getPrincipal());
			}
		}
		return principals;
	}

	/**
	 * Grants the operation to the principal; a grant that already exists is not repeated.
	 * Only this resource's set is changed, so a detached principal can be passed.
	 */
	public void addPermission(Principal principal, Operation operation) {
		for (Permission permission : permissions) {
			if (permission.getOperation() == operation && principal.equals(permission.getPrincipal())) {
				return;
			}
		}
		Permission permission = new Permission(this, principal, operation);
		permissions.add(permission);
	}

	/**
	 * Takes the operation back from the principal.
	 */
	public void removePermission(Principal principal, Operation operation) {
		for (Iterator<Permission> it = permissions.iterator(); it.hasNext();) {
			Permission permission = it.next();
			if (permission.getOperation() == operation && principal.equals(permission.getPrincipal())) {
				it.remove();
			}
		}
	}

	@Override
	public String toString() {
		return new StringBuilder(getClass().getSimpleName()).append("[").append(type).append(" ")
				.append(getIdentifier()).append(" ").append(name).append("]").toString();
	}
}
