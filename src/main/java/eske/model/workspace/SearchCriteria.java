package eske.model.workspace;

import eske.model.AbstractPersistableEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * A saved search of a workspace: the product searched and the facets chosen, in order.
 */
public class SearchCriteria extends AbstractPersistableEntity {
	private static final long serialVersionUID = 1L;
	private Workspace workspace;
	private String product;
	/**
	 * The order of the list is the order of the facets in the query form.
	 */
	private List<SearchFacet> facets = new ArrayList<SearchFacet>();

	protected SearchCriteria() {
		super();
	}

	/**
	 * Creates empty criteria of the workspace with a new identifier.
	 */
	public SearchCriteria(Workspace workspace) {
		super(true);
		this.workspace = workspace;
	}

	public Workspace getWorkspace() {
		return workspace;
	}

	public String getProduct() {
		return product;
	}

	public void setProduct(String product) {
		this.product = product;
	}

	/**
	 * The live list, so callers add facets directly.
	 */
	public List<SearchFacet> getFacets() {
		return facets;
	}

}
