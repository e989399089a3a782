package eske.model.metadata.inventory;

/**
 * A name from a controlled vocabulary (CF, GCMD, ...) that identifies what a variable measures.
 */
public interface StandardName {

	public String getName();

	/**
	 * @return the vocabulary the name belongs to
	 */
	public StandardNameType getType();

}
