package eske.model.metadata;

import eske.model.AbstractPersistableEntity2;

/**
 * Base data object class for all metadata entities.
 * 
 */
public class AbstractMetadataEntity extends AbstractPersistableEntity2 {

	/**
	 * Fixed serialization version; changing it stops previously serialized instances from being
	 * read back.
	 */
	private static final long serialVersionUID = 1L;
	
}
