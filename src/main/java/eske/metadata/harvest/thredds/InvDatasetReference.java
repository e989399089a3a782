package eske.metadata.harvest.thredds;

import org.springframework.util.Assert;

import thredds.catalog.InvDataset;

/**
 * Refers to the THREDDS dataset that holds a catalog reference: the datasets of the referenced
 * catalog are published under the dataset made from it.
 */
public class InvDatasetReference {

	private final InvDataset invDataset;

	public InvDatasetReference(InvDataset invDataset) {
		Assert.notNull(invDataset, "A THREDDS dataset is required");
		this.invDataset = invDataset;
	}

	public InvDataset getInvDataset() {
		return invDataset;
	}

	@Override
	public String toString() {
		return new StringBuilder("InvDatasetReference[").append(invDataset.getName()).append(" ID=")
				.append(invDataset.getID()).append("]").toString();
	}
}
