package eske.model.oai;

/**
 * What a harvest did with one OAI record.
 */
public enum RecordStatus {

	/** The record was inserted into, or updated in, the triple store. */
	INSERTED,

	/** The record was marked deleted by the repository and erased here. */
	DELETED,

	/** The record could not be processed. */
	ERROR;
}
