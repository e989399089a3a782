package eske.model.query;

import eske.utils.EqualsUtil;

import org.apache.commons.lang.ObjectUtils;

/**
 * An ontology class or instance as returned by the ontology service: URI, label and comment.
 * Equality is by URI.
 */
public class OntologyResource {

	private final String uri;
	private final String label;
	private final String comment;

	public OntologyResource(String uri, String label, String comment) {
		this.uri = uri;
		this.label = label;
		this.comment = comment;
	}

	public String getUri() {
		return uri;
	}

	public String getLabel() {
		return label;
	}

	public String getComment() {
		return comment;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!(obj instanceof OntologyResource))
			return false;
		OntologyResource other = (OntologyResource) obj;
		return EqualsUtil.areEqual(uri, other.uri);
	}

	@Override
	public int hashCode() {
		return ObjectUtils.hashCode(uri);
	}

	@Override
	public String toString() {
		return uri;
	}
}
