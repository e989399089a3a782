package eske.service.oai.repository.impl.dif;

import eske.model.metadata.descriptive.Contact;
import eske.model.metadata.descriptive.ContactType;
import eske.model.metadata.descriptive.factory.ContactFactory;
import eske.service.oai.exceptions.OaiHarvesterXmlParsingException;
import eske.service.oai.repository.api.OaiXmlDeserializer;

import java.util.List;

import org.jdom.Element;

/**
 * A DIF Personnel as a contact, and its role as a contact type (the reverse of the roles
 * DIFDatasetSerializer writes).
 */
public class DIFContactDeserializer implements OaiXmlDeserializer {

	private final ContactFactory contactFactory;

	public DIFContactDeserializer(ContactFactory contactFactory) {
		this.contactFactory = contactFactory;
	}

	public Contact deserialize(Element personnelEl) throws OaiHarvesterXmlParsingException {
		String lastName = DIF.getRequiredChildText(personnelEl, "Last_Name");
		String firstName = DIF.getChildText(personnelEl, "First_Name");
		Contact contact = firstName != null ? contactFactory.create(firstName, lastName) : contactFactory
				.create(lastName);
		String middleName = DIF.getChildText(personnelEl, "Middle_Name");
		if (middleName != null) {
			contact.setMiddleName(middleName);
		}
		String email = DIF.getChildText(personnelEl, "Email");
		if (email != null) {
			contact.setEmail(email);
		}
		return contact;
	}

	/**
	 * Investigator is the PI, Technical Contact the data center contact, DIF Author the metadata
	 * contact; any other role a general contact.
	 */
	@SuppressWarnings("unchecked")
	public ContactType getContactType(Element personnelEl) {
		for (Element roleEl : (List<Element>) personnelEl.getChildren("Role", personnelEl.getNamespace())) {
			String role = roleEl.getTextTrim();
			if ("Investigator".equalsIgnoreCase(role)) {
				return ContactType.PI;
			}
			if ("Technical Contact".equalsIgnoreCase(role)) {
				return ContactType.CUSTODIAN;
			}
			if ("DIF Author".equalsIgnoreCase(role)) {
				return ContactType.POINT_OF_CONTACT;
			}
		}
		return ContactType.GENERAL;
	}
}
