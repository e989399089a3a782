/*
 * Serializes a contact: the superclass triples come first, then one literal for each of its names,
 * its e-mail and its contact URI that has text.
 */
package eske.service.query.impl.rdf;

import eske.model.RDFresource;
import eske.model.metadata.descriptive.Contact;
import eske.model.query.Triple;
import eske.service.query.api.QueryException;

import java.util.List;

/**
 * A contact: esg:Contact with its names, e-mail and URI.
 */
public class ContactRDFserializer extends SimpleRDFresourceRDFserializer {

	public ContactRDFserializer() {
		super(RDF.ESG_CONTACT);
	}

	@Override
	public List<Triple> serialize(RDFresource resource) throws QueryException {
		List<Triple> triples = super.serialize(resource);
		Contact contact = (Contact) resource;
		String uri = RDF.getInstanceURI(contact);
		addLiteral(triples, uri, RDF.ESG_HAS_CONTACT_FIRST_NAME, contact.getFirstName());
		addLiteral(triples, uri, RDF.ESG_HAS_CONTACT_MIDDLE_NAME, contact.getMiddleName());
		addLiteral(triples, uri, RDF.ESG_HAS_CONTACT_LAST_NAME, contact.getLastName());
		addLiteral(triples, uri, RDF.ESG_HAS_CONTACT_EMAIL, contact.getEmail());
		// The URI is turned into text only when it is present, and addLiteral still drops it if
		// that text is blank, as it does for the names and the e-mail.
		if (contact.getContactURI() != null)
			addLiteral(triples, uri, RDF.ESG_HAS_CONTACT_URI, contact.getContactURI().toString());
		return triples;
	}
}
