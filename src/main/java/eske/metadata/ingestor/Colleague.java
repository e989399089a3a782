package eske.metadata.ingestor;

/**
 * 
 * A colleague in <code>MetadataIngestor</code>'s mediator design pattern
 */
public interface Colleague {
	
	/**
	 * Links this colleague to its mediator; getMetadataIngestor returns that mediator.
	 */
	public void setMetadataIngestor(MetadataIngestor metadataIngestor);
	public MetadataIngestor getMetadataIngestor();
}
