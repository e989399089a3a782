package eske.web.controllers.publish;

/**
 * Backing object for {@link CreateNewDatasetController}: the name, persistent identifier (of type
 * ID) and description of the new collection, and the id of the collection it goes into (empty for a
 * top-level collection of the gateway).
 */
public class CreateNewDatasetCommand {

	private String parentDatasetId;

	private String datasetName;

	private String datasetPersistentIdentifier;

	private String datasetDescription;

	public String getParentDatasetId() {
		return parentDatasetId;
	}

	public void setParentDatasetId(String parentDatasetId) {
		this.parentDatasetId = parentDatasetId;
	}

	public String getDatasetName() {
		return datasetName;
	}

	public void setDatasetName(String datasetName) {
		this.datasetName = datasetName;
	}

	public String getDatasetPersistentIdentifier() {
		return datasetPersistentIdentifier;
	}

	public void setDatasetPersistentIdentifier(String datasetPersistentIdentifier) {
		this.datasetPersistentIdentifier = datasetPersistentIdentifier;
	}

	public String getDatasetDescription() {
		return datasetDescription;
	}

	public void setDatasetDescription(String datasetDescription) {
		this.datasetDescription = datasetDescription;
	}

}
