/*
 * Immutable holder for the four instance fields. They are set once in the constructor and returned
 * unchanged by the getters, and any of them may be null.
 */
package eske.drs.generation.impl;

import eske.drs.generation.api.OwlInstance;

public class OwlInstanceImpl implements OwlInstance {

	private String uri = null;
	private String type = null;
	private String label = null;
	private String comment = null;
	
	public OwlInstanceImpl(String uri, String type, String label, String comment) {
		this.uri = uri;
		this.type = type;
		this.label = label;
		this.comment = comment;
	}
	
	public String getComment() {
		return comment;
	}

	public String getLabel() {
		return label;
	}

	public String getType() {
		return type;
	}

	public String getUri() {
		return uri;
	}

}
