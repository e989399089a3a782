package eske.model.query;

import eske.utils.EqualsUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang.ObjectUtils;

/**
 * A node of a facet tree: an ontology class or instance, identified by its value (a prefixed
 * URI), with a label, a description and its sub-facets. Equality is by value only.
 */
public class Facet implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String value;
	private final String label;
	private final String description;
	private final List<Facet> subFacets = new ArrayList<Facet>();

	public Facet(String value, String label, String description) {
		this.value = value;
		this.label = label;
		this.description = description;
	}

	public String getValue() {
		return value;
	}

	public String getLabel() {
		return label;
	}

	public String getDescription() {
		return description;
	}

	/**
	 * Sub-facets in the order they were added.
	 */
	public List<Facet> getSubFacets() {
		return Collections.unmodifiableList(subFacets);
	}

	public void addSubFacet(Facet subFacet) {
		subFacets.add(subFacet);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!(obj instanceof Facet))
			return false;
		Facet other = (Facet) obj;
		return EqualsUtil.areEqual(value, other.value);
	}

	@Override
	public int hashCode() {
		return ObjectUtils.hashCode(value);
	}

	@Override
	public String toString() {
		return value + " (" + label + ")";
	}
}
