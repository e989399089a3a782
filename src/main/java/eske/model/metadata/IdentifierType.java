package eske.model.metadata;

/**
 * Kinds of persistent identifier. Stored by ordinal, so new constants go at the end.
 */
public enum IdentifierType {

	/** the gateway-wide persistent identifier of a resource */
	ID;

}
