/*
 * Enumerates the two search kinds: simple and advanced.
 */
package eske.model.metrics;

public enum UserSearchType {

	SIMPLE_SEARCH, ADVANCED_SEARCH;
}
