package eske.model.metadata.inventory;

import java.util.Set;

import org.safehaus.uuid.UUID;

/**
 * A variable of a dataset version (e.g. "tas"), with its units and the standard names that say
 * what it measures.
 */
public interface Variable {

	public UUID getIdentifier();

	public String getName();

	public String getDescription();

	public void setDescription(String description);

	/**
	 * @return the units, or null when the variable has none
	 */
	public Unit getUnits();

	public void setUnits(Unit units);

	/**
	 * @return an unmodifiable view of the standard names
	 */
	public Set<StandardName> getStandardNames();

	/**
	 * Adds a standard name; a name already present is not added twice.
	 */
	public void addStandardName(StandardName standardName);

}
