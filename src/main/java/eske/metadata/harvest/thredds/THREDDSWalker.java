package eske.metadata.harvest.thredds;

import eske.metadata.complete.PublishingResult;

/**
 * Walks the datasets of a THREDDS catalog and does one kind of work on them (extracting the
 * catalog references, or ingesting the datasets and files). Problems met on the way are reported
 * in the returned result rather than thrown.
 */
public interface THREDDSWalker {

	/**
	 * Walks the catalog once.
	 * 
	 * @return the result of the walk; what {@link PublishingResult#getResult()} holds depends on
	 * the walker.
	 */
	PublishingResult walk();
}
