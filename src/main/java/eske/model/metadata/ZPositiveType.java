package eske.model.metadata;

/**
 * Direction in which values of a vertical ({@link ZCoordinateAxis}) axis increase.
 */
public enum ZPositiveType {
	UP, DOWN
}
