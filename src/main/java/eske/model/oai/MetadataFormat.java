package eske.model.oai;

/**
 * The OAI-PMH metadata formats the gateway knows. Each constant is its metadataPrefix in upper
 * case, so MetadataFormat.valueOf(prefix.toUpperCase()) finds it.
 */
public enum MetadataFormat {

	OAI_DC("oai_dc"),
	RDF("rdf"),
	DIF("dif"),
	ISO("iso");

	private final String name;

	MetadataFormat(String name) {
		this.name = name;
	}

	/**
	 * The metadataPrefix, for example "dif".
	 */
	public String getName() {
		return name;
	}
}
