package eske.model.metadata;

/**
 * Resolution types offered by the CADIS metadata editor; CadisProperties start as
 * RESOLUTION_UNKNOWN.
 */
public enum CadisResolutionType {
	RESOLUTION_UNKNOWN
}
