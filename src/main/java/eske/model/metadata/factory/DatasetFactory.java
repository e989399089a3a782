package eske.model.metadata.factory;

import eske.model.Gateway;
import eske.model.metadata.Dataset;
import eske.model.metadata.DatasetContainer;
import eske.model.security.User;

import java.util.Date;

/**
 * Creates new datasets with their descriptive metadata and a first version.
 */
public interface DatasetFactory {

	/**
	 * Creates a dataset of the given gateway with a first, pre-published version.
	 * @param name the dataset name.
	 * @param identifier the value of the dataset's persistent identifier of type ID.
	 * @param gateway the gateway the dataset belongs to.
	 * @param publisher the user creating the first version.
	 * @param versionLabel label of the first version.
	 * @param comment comment on the first version.
	 * @param date creation date of the first version.
	 */
	public Dataset createDataset(String name, String identifier, Gateway gateway, User publisher,
			String versionLabel, String comment, Date date);

	/**
	 * Creates a dataset with CADIS descriptive metadata and a first, pre-published version.
	 * The dataset is not added to the parent; it takes the parent's gateway.
	 * @param name the dataset name, may be null.
	 * @param identifier the value of the dataset's persistent identifier of type ID.
	 * @param parent the gateway or dataset the new dataset will be added to.
	 */
	public Dataset createCadisDataset(String name, String identifier, DatasetContainer parent);

}
