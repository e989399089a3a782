/*
 * A version of a dataset holding its labels, publisher, date, a set of logical files, a set of
 * variables and a published state. The public constructor starts in PRE_PUBLISHED. publish and
 * retract throw once the version is DELETED, while delete is allowed from any state. isActive is
 * false only for RETRACTED and DELETED.
 */
package eske.model.metadata;

import eske.model.AbstractPersistableEntity;
import eske.model.metadata.inventory.LogicalFile;
import eske.model.metadata.inventory.Variable;
import eske.model.security.User;

import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import org.safehaus.uuid.UUID;

/**
 * A version of a dataset. A new version is PRE_PUBLISHED; it is published explicitly
 * or when it is flushed to the database.
 */
public class DatasetVersionImpl extends AbstractPersistableEntity implements DatasetVersion {

	private static final long serialVersionUID = 1L;

	private Dataset dataset;

	private String versionIdentifier;

	private String versionLabel;

	private String comment;

	/** the user who created this version */
	private User publisher;

	/** creation date of this version */
	private Date date;

	private PublishedState publishedState;

	private Set<LogicalFile> logicalFiles = new HashSet<LogicalFile>();

	private Set<Variable> variables = new HashSet<Variable>();

	/**
	 * Leaves publishedState null, which isActive treats as active.
	 */
	protected DatasetVersionImpl() {
	}

	public DatasetVersionImpl(UUID identifier, String versionIdentifier, Dataset dataset, User publisher,
			String versionLabel, String comment, Date date) {
		// Takes the identifier from the caller instead of generating one.
		super(identifier);
		this.versionIdentifier = versionIdentifier;
		this.dataset = dataset;
		this.publisher = publisher;
		this.versionLabel = versionLabel;
		this.comment = comment;
		this.date = date;
		this.publishedState = PublishedState.PRE_PUBLISHED;
	}

	public Dataset getDataset() {
		return dataset;
	}

	public Set<LogicalFile> getLogicalFiles() {
		// Read-only view backed by the set; add files through addLogicalFile.
		return Collections.unmodifiableSet(logicalFiles);
	}

	public void addLogicalFile(LogicalFile logicalFile) {
		// HashSet ignores a file equal to one already held.
		logicalFiles.add(logicalFile);
	}

	public Variable findVariable(String name) {
		// Linear scan in unspecified order; if two variables share a name, either may be returned.
		for (Variable variable : variables) {
			// Variables without a name are skipped, so findVariable(null) always returns null.
			if (variable.getName() != null && variable.getName().equals(name)) {
				return variable;
			}
		}
		return null;
	}

	public void addVariable(Variable variable) {
		variables.add(variable);
	}

	public PublishedState getPublishedState() {
		return publishedState;
	}

	public void publish() {
		checkNotDeleted();
		publishedState = PublishedState.PUBLISHED;
	}

	public void retract() {
		checkNotDeleted();
		publishedState = PublishedState.RETRACTED;
	}

	public void delete() {
		// No state check: a second delete is a no-op, and afterwards publish and retract throw.
		publishedState = PublishedState.DELETED;
	}

	public boolean isPublished() {
		return publishedState == PublishedState.PUBLISHED;
	}

	public boolean isRetracted() {
		return publishedState == PublishedState.RETRACTED;
	}

	@Override
	public boolean isActive() {
		// PRE_PUBLISHED and PUBLISHED both count as active.
		return publishedState != PublishedState.RETRACTED && publishedState != PublishedState.DELETED;
	}

	/**
	 * Sets the creation date of this version.
	 */
	public void setDate(Date date) {
		this.date = date;
	}

	private void checkNotDeleted() {
		if (publishedState == PublishedState.DELETED) {
			throw new IllegalStateException("Dataset version " + getIdentifier() + " is deleted");
		}
	}

	@Override
	public String toString() {
		// e.g. "DatasetVersion[v1 first PUBLISHED]"; null fields print as "null".
		return new StringBuilder("DatasetVersion[").append(versionIdentifier).append(" ").append(versionLabel)
				.append(" ").append(publishedState).append("]").toString();
	}
}
