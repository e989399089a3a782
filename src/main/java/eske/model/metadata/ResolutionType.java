package eske.model.metadata;

/**
 * Resolution of a dataset's data; new descriptive metadata starts as UNKNOWN.
 */
public enum ResolutionType {
	UNKNOWN
}
