package eske.web.controllers.publish;

import eske.model.metadata.DatasetImpl;

/**
 * Backing object for {@link EditDatasetMetadataController}: the dataset, its new name and
 * description, and the names of the groups that may read and write it.
 */
public class EditDatasetMetadataCommand {

	private final DatasetImpl dataset;

	private String name;

	private String description;

	private String[] readGroups = new String[0];

	private String[] writeGroups = new String[0];

	public EditDatasetMetadataCommand(DatasetImpl dataset) {
		this.dataset = dataset;
		this.name = dataset.getName();
		this.description = dataset.getDescription();
	}

	public DatasetImpl getDataset() {
		return dataset;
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

	public String[] getReadGroups() {
		return readGroups;
	}

	public void setReadGroups(String[] readGroups) {
		this.readGroups = readGroups;
	}

	public String[] getWriteGroups() {
		return writeGroups;
	}

	public void setWriteGroups(String[] writeGroups) {
		this.writeGroups = writeGroups;
	}

}
