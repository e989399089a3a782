package eske.web.controllers.publish;

import eske.model.metadata.DatasetImpl;

/**
 * Backing object for {@link AddFilesController}.
 * 
 */
public class AddFilesCommand {

	private DatasetImpl dataset;

	private String uri;

	private boolean recursive = false;

	private String locationType = AddFilesController.LOCATION_TYPE_FILE_SYSTEM;

	public DatasetImpl getDataset() {
		return dataset;
	}

	/**
	 * Sets the Dataset.
	 * 
	 * @param dataset
	 *            Dataset.
	 * 
	 * @see DatasetImpl
	 */
	public void setDataset(DatasetImpl dataset) {
		this.dataset = dataset;
	}

	public String getUri() {
		return uri;
	}

	/**
	 * Sets URI.
	 * 
	 * @param uri
	 *            URI.
	 */
	public void setUri(String uri) {
		this.uri = uri;
	}

	public boolean isRecursive() {
		return recursive;
	}

	/**
	 * Sets recursive.
	 * 
	 * @param recursive
	 *            Recursive.
	 */
	public void setRecursive(boolean recursive) {
		this.recursive = recursive;
	}

	public String getLocationType() {
		return locationType;
	}

	/**
	 * Sets location type.
	 * 
	 * @param locationType
	 *            Location type.
	 */
	public void setLocationType(String locationType) {
		this.locationType = locationType;
	}

}
