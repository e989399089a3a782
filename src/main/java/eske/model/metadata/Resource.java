package eske.model.metadata;

import eske.model.Gateway;
import eske.model.security.Operation;
import eske.model.security.Principal;

import java.util.List;
import java.util.Set;

import org.safehaus.uuid.UUID;

/**
 * A named, access-controlled object of the gateway, such as a dataset or a logical file.
 */
public interface Resource {

	public UUID getIdentifier();

	public ResourceType getType();

	public String getName();

	public void setName(String name);

	public String getDescription();

	public void setDescription(String description);

	/**
	 * @return the gateway this resource belongs to.
	 */
	public Gateway getGateway();

	/**
	 * @return the persistent identifier of the given type, or null if there is none.
	 */
	public PersistentIdentifier getIdentifierOfType(IdentifierType type);

	/**
	 * @return the persistent identifier of type {@link IdentifierType#ID}, or null.
	 */
	public PersistentIdentifier getIdentifierOfTypeId();

	/**
	 * @return the live list of free-text notes.
	 */
	public List<String> getNotes();

	public void addNote(String note);

	/**
	 * @return the live set of tags.
	 */
	public Set<Tag> getTags();

	/**
	 * @return the principals granted the given operation directly on this resource.
	 */
	public Set<Principal> getPrincipalsForOperation(Operation operation);

	/**
	 * Grants an operation on this resource to a principal.
	 */
	public void addPermission(Principal principal, Operation operation);

}
