/*
 * Read-only view of one ontology individual: URI, type, label and comment.
 */
package eske.drs.generation.api;

public interface OwlInstance {

	String getUri();
	
	String getLabel();
	
	String getComment();
	
	String getType();
	
}
