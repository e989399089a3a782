/*
 * Persistable workspace tied to a principal and a gateway, holding search criteria and a set of
 * search results. Two views rebuild maps from the results set on every call, one grouping results
 * by type and one indexing them by URI. Because the maps are built fresh each time, they reflect
 * the current set, but edits to a returned map do not change the set.
 */
package eske.model.workspace;

import eske.model.AbstractPersistableEntity;
import eske.model.GatewayImpl;
import eske.model.security.Principal;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.safehaus.uuid.UUID;

public class Workspace extends AbstractPersistableEntity {
	private static final long serialVersionUID = 1L;
	private GatewayImpl gateway;
	private Principal principal;
	private SearchCriteria searchCriteria;
	private Set<SearchResult> searchResults = new HashSet<SearchResult>();

	public Workspace() {}

	public Workspace(UUID identifier) {
		super(identifier);
	}

	public Workspace(Principal principal, GatewayImpl gateway) {
		super(true);
		this.gateway = gateway;
		this.principal = principal;
	}

	public GatewayImpl getGateway() {
		return gateway;
	}

	public void setGateway(GatewayImpl gateway) {
		this.gateway = gateway;
	}

	public Principal getPrincipal() {
		return principal;
	}

	public void setPrincipal(Principal principal) {
		this.principal = principal;
	}

	/**
	 * With no stored criteria, returns a new SearchCriteria bound to this workspace without saving
	 * it, so each call yields a different object until setSearchCriteria is used.
	 */
	public SearchCriteria getSearchCriteria() {

		if (searchCriteria != null)
			return searchCriteria;
		else
			return new SearchCriteria(this);
	}

	public void setSearchCriteria(SearchCriteria searchCriteria) {
		this.searchCriteria = searchCriteria;
	}

	public Set<SearchResult> getSearchResults() {
		return searchResults;
	}

	public void setSearchResults(Set<SearchResult> searchResults) {
		this.searchResults = searchResults;
	}

	public Map<String, List<SearchResult>> getSearchResultsMapByType() {
		// TreeMap keeps the type keys in sorted order, so with results typed "b", "a" and "b" the
		// map is a, then b holding two results. A result with a null type makes the key lookup
		// throw NullPointerException.
		Map<String, List<SearchResult>> map = new TreeMap<String, List<SearchResult>>();
		for (SearchResult sr : this.searchResults) {
			String type = sr.getType();
			if (!map.containsKey(type)) {
				List<SearchResult> list = new ArrayList<SearchResult>();
				map.put(type, list);
			}
			map.get(type).add(sr);
		}
		return map;
	}

	public Map<String, SearchResult> getSearchResultMapByUri() {
		Map<String, SearchResult> map = new HashMap<String, SearchResult>();
		for (SearchResult sr : this.searchResults) {
			// Results that share a URI overwrite each other, so only the last one reached
			// survives, and HashSet iteration order decides which one that is.
			map.put(sr.getUri(), sr);
		}
		return map;
	}

}
