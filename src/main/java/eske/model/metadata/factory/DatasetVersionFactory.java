package eske.model.metadata.factory;

import eske.model.metadata.Dataset;
import eske.model.metadata.DatasetVersion;
import eske.model.security.User;

/**
 * Creates dataset versions.
 */
public interface DatasetVersionFactory {

	/**
	 * Creates a new, pre-published version of the dataset; the caller adds it to the dataset.
	 * @param versionIdentifier identifier text of the version.
	 * @param dataset the dataset the version belongs to.
	 * @param publisher the user creating the version.
	 * @param versionLabel a label, name or number of the version.
	 * @param comment a comment on the version.
	 */
	public DatasetVersion create(String versionIdentifier, Dataset dataset, User publisher, String versionLabel, String comment);

}
