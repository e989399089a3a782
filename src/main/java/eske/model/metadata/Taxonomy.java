package eske.model.metadata;

/**
 * Vocabulary a {@link Topic} or {@link Location} belongs to.
 * Stored by ordinal, so new constants go at the end.
 */
public enum Taxonomy {
	DEFAULT, ISO, GCMD, CADIS_DISCIPLINE, REALM
}
