package eske.metadata.ingestor;

import eske.model.metadata.Dataset;
import eske.model.metadata.inventory.LogicalFile;

/**
 * 
 * A sub-interface representing any colleague which is responsible for pushing/ persisting incomming data/collections of data/ metadata 
 * to the backend
 *
 */
public interface PersistenceColleague extends Colleague {
	
	/**
	 * Perform any initialization tasks
	 */
	public void initialize();
	
	/**
	 * Request <code>PersistenceColleague</code> process a dataset
	 * @param dataset to be processed by <code>PersistenceColleague</code>
	 */
	public void processDataset(Dataset dataset);
	
	/**
	 * Request <code>PersistenceColleague</code> process a file
	 * @param logicalFile to be processed by <code>PersistenceColleague</code>
	 */
	public void processFile(LogicalFile logicalFile);
}
