package eske.service.oai.harvester;

/**
 * One metadata format a repository lists: its prefix, schema and namespace.
 */
public class OAIMetadataFormat {

	private final String prefix;
	private final String schema;
	private final String namespace;

	public OAIMetadataFormat(String prefix, String schema, String namespace) {
		this.prefix = prefix;
		this.schema = schema;
		this.namespace = namespace;
	}

	public String getPrefix() {
		return prefix;
	}

	public String getSchema() {
		return schema;
	}

	public String getNamespace() {
		return namespace;
	}
}
