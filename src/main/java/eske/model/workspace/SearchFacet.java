package eske.model.workspace;

import java.io.Serializable;

/**
 * One facet of a saved search, by its facet key.
 */
public class SearchFacet implements Serializable {
	private static final long serialVersionUID = 1L;
	private String name;

	protected SearchFacet() {
	}

	public SearchFacet(String name) {
		this.name = name;
	}

	/**
	 * The facet key, as used by the query forms.
	 */
	public String getName() {
		return name;
	}

}
