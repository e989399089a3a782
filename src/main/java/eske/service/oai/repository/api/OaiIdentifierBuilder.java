/*
 * Converts identifiers in both directions between OAI and RDF forms.
 */
package eske.service.oai.repository.api;

public interface OaiIdentifierBuilder {

	String getOaiIdentifier(String rdfIdentifier);

	String getRdfIdentifier(String oaiIdentifier);
	
}
