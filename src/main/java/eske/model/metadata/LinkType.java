package eske.model.metadata;

/**
 * Kind of a related {@link Link}. The CADIS editor offers every constant after the first two
 * (UNKNOWN, the default, and EXTERNAL_DATA_ACCESS, edited separately).
 */
public enum LinkType {
	UNKNOWN, EXTERNAL_DATA_ACCESS, HOMEPAGE, INFO, RELATED_DATA
}
