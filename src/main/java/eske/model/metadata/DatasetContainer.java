package eske.model.metadata;

import java.util.Collection;

/**
 * Generalization of a {@link Dataset} container supporting a heterogeneous mix of {@link Dataset} children.
 * E.g. Collection, Dataset, Feature Type and Series.
 *  
 */
public interface DatasetContainer {

	/**
	 * Called to load a child Metadata. Typically when parsing metadata.
	 * @param childMetadata
	 */
	public void addChildDataset(Dataset childMetadata);
	/**
	 * Inverse of addChildDataset for a direct child.
	 */
	public void removeChildDataset(Dataset childMetadata);
	public Integer getIndexOf(Dataset childDataset);
	/**
	 * @return This hierarchical Metadata children.
	 */
	public Collection<Dataset> getNestedDatasets();
	
	/**
	 * Get count of all descendant Datasets.
	 * 
	 * @return number of descendants.
	 */
	public Long getNestedDatasetCount();
	public String getName();

	public MetadataProfile getMetadataProfile();
	
	/**
	 * @return True if this Dataset is stored in its own right.
	 */
	boolean isTopLevelDataset();
}
