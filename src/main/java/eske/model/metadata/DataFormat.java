package eske.model.metadata;

import eske.model.RDFresource;

/**
 * Simple UI representation of the files that comprise a dataset.
 * 
 */
public interface DataFormat extends RDFresource {

	/**
	 * Name and description are the only attributes beyond the RDFresource contract.
	 */
	public String getName();

	public void setName(String name);

	public String getDescription();

	public void setDescription(String description);
}
