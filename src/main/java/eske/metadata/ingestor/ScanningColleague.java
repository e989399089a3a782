package eske.metadata.ingestor;

import eske.metadata.complete.PublishingResult;

/**
 * 
 * A sub-interface specifying methods to be implemented by any colleague which provides a method to trigger any required processing
 * to retrieve information to be incorporated into the backend.
 */
public interface ScanningColleague extends Colleague {
	
	/**
	 * Request <code>ScanningColleague</code> perform a scan to retrieve new data/ metadata
	 * @return A <code>PublishingResult</code> detailing the results of the scan
	 */
	public PublishingResult process();
}
