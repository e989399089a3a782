package eske.service.query.impl.harvest;

import eske.service.query.api.RDFharvester;

/**
 * One type the synchronizer copies: its Java class, the named query that finds its objects in the
 * database, the harvester that writes them and the RDF class they have in the triple store.
 */
public class RDFsynchronizableObjectConfig {

	private final Class javaType;
	private final String dbQuery;
	private final RDFharvester harvester;
	private final String rdfType;

	public RDFsynchronizableObjectConfig(Class javaType, String dbQuery, RDFharvester harvester, String rdfType) {
		this.javaType = javaType;
		this.dbQuery = dbQuery;
		this.harvester = harvester;
		this.rdfType = rdfType;
	}

	public Class getJavaType() {
		return javaType;
	}

	public String getDbQuery() {
		return dbQuery;
	}

	public RDFharvester getHarvester() {
		return harvester;
	}

	public String getRdfType() {
		return rdfType;
	}
}
