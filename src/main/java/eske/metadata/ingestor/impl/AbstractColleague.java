package eske.metadata.ingestor.impl;

import eske.metadata.ingestor.Colleague;
import eske.metadata.ingestor.MetadataIngestor;

/**
 * Base of the colleagues: holds the mediator the colleague reports to.
 */
public abstract class AbstractColleague implements Colleague {

	private MetadataIngestor metadataIngestor;

	public void setMetadataIngestor(MetadataIngestor metadataIngestor) {
		this.metadataIngestor = metadataIngestor;
	}

	public MetadataIngestor getMetadataIngestor() {
		return metadataIngestor;
	}
}
