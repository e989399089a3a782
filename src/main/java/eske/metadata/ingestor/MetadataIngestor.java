package eske.metadata.ingestor;

import eske.metadata.complete.PublishingResult;
import eske.model.metadata.Dataset;
import eske.model.metadata.inventory.LogicalFile;

/**
 * 
 * This interface specifies methods to be implemented by a class acting as a mediator within a mediator/ colleague pattern
 */
public interface MetadataIngestor {
	
	/**
	 * This method signals to <code>MetadataIngestor</code> that a iteration must occur on the colleague classes wherein they
	 * may perform unique processing.
	 * 
	 * @return A <code>PublishingResult</code> detailing the results of the iteration
	 */
	public PublishingResult ingest();
	
	/**
	 * A call invoked by <code>DatasetMetadataHandler</code> to specify that a new dataset has been pulled, pushed, or scanned
	 * 
	 * @param newDataset A representation of the new <code>Dataset</code>
	 */
	public void handleNewDataset(Dataset newDataset);
	
	/**
	 * A call invoked by <code>FileMetadataHandler</code> to specify that a new file has been pulled, pushed, or scanned
	 * 
	 * @param newFile A representation of the new <code>LogicalFile</code>
	 */
	public void handleNewFile(LogicalFile newFile);
}
