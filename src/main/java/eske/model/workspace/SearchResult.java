/*
 * Workspace item for one search hit, storing its RDF id, URI and type next to the name held by the
 * parent item.
 */
package eske.model.workspace;

import eske.model.query.OntoParsMap;

import org.safehaus.uuid.UUID;

public class SearchResult extends WorkspaceItem {
	private static final long serialVersionUID = 1L;
	private String rdfid;
	private String uri;
	private String type;

	public SearchResult() {}

	public SearchResult(UUID identifier, Integer version) {
		super(identifier, version);

	}

	public SearchResult(Workspace workspace, String rdfid, String name, String type,
			String uri) {
		// Hands the workspace to the parent constructor, and stores the name through the inherited
		// setName rather than a field of this class.
		super(workspace);
		setName(name);
		this.rdfid = rdfid;
		this.type = type;
		this.uri = uri;
	}

	public String getUri() {
		return uri;
	}

	public String getLocalName() {
		// Computed on every call from rdfid through OntoParsMap and never stored, so it follows
		// any later setRdfid.
		return OntoParsMap.toLocalName(this.rdfid);
	}

	public void setUri(String uri) {
		this.uri = uri;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getRdfid() {
		return rdfid;
	}

	public void setRdfid(String rdfid) {
		this.rdfid = rdfid;
	}

}
