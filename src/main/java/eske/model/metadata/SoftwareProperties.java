package eske.model.metadata;

import eske.model.AbstractPersistableEntity;

import org.safehaus.uuid.UUID;

/**
 * The software-specific properties of a dataset; a dataset that has them is a software dataset.
 */
public class SoftwareProperties extends AbstractPersistableEntity {

	private static final long serialVersionUID = 1L;

	private Dataset dataset;

	protected SoftwareProperties() {
	}

	public SoftwareProperties(UUID identifier, Dataset dataset) {
		super(identifier);
		this.dataset = dataset;
	}

	/**
	 * @return the dataset these properties describe.
	 */
	public Dataset getDataset() {
		return dataset;
	}
}
