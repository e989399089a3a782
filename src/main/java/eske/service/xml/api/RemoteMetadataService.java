package eske.service.xml.api;

/**
 * Each method returns a complete XML document as a String and may throw any exception when that
 * document cannot be built.
 */
public interface RemoteMetadataService {

	/**
	 * Retrieves the dataset hierarchy for the provided dataset identifier as
	 * an XML document.
	 * 
	 * @param datasetId
	 *            a String object representing the dataset identifier for which
	 *            metadata is being requested.
	 * @return an XML String representation of the dataset hierarchy.
	 */
	public String getDatasetHierarchy(final String datasetId)
			throws Exception;

	/**
	 * Retrieves the metadata for the given dataset identifier as an XML String.
	 */
	public String getDatasetMetadata(final String datasetId)
			throws Exception;

	/**
	 * Retrieves a list of the files for the specified dataset.
	 * 
	 * @param datasetId
	 *            a String object representing the dataset identifier for which
	 *            metadata is being requested.
	 * @return an XML String representation of the dataset files document.
	 */
	public String getDatasetFiles(final String datasetId) throws Exception;
	
	/**
	 * Returns the active experiments as an XML document.
	 * 
	 * @return a String representation of experiments in XML.
	 * @throws Exception if the document could not be built.
	 */
	public String listExperiments() throws Exception;

}
