package eske.model.metadata;

import eske.model.metadata.inventory.LogicalFile;
import eske.model.metadata.inventory.Variable;

import java.util.Set;

import org.safehaus.uuid.UUID;

/**
 * One version in the history of a dataset, holding its files and variables and its
 * publication state.
 */
public interface DatasetVersion {

	public UUID getIdentifier();

	/**
	 * @return the dataset this version belongs to.
	 */
	public Dataset getDataset();

	/**
	 * @return the logical files of this version.
	 */
	public Set<LogicalFile> getLogicalFiles();

	public void addLogicalFile(LogicalFile logicalFile);

	/**
	 * @return the variable of this version with the given name, or null.
	 */
	public Variable findVariable(String name);

	public void addVariable(Variable variable);

	public PublishedState getPublishedState();

	/**
	 * Moves the version to PUBLISHED.
	 * @throws IllegalStateException if the version is deleted.
	 */
	public void publish();

	/**
	 * Moves the version to RETRACTED.
	 * @throws IllegalStateException if the version is deleted.
	 */
	public void retract();

	/**
	 * Moves the version to DELETED.
	 */
	public void delete();

	public boolean isPublished();

	public boolean isRetracted();

	/**
	 * @return true unless the version is retracted or deleted.
	 */
	public boolean isActive();

}
