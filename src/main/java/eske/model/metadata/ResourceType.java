package eske.model.metadata;

/**
 * The kinds of resource held by the gateway.
 */
public enum ResourceType {

	DATASET,
	LOGICAL_FILE,
	MODEL;

}
