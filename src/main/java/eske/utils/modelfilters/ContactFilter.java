package eske.utils.modelfilters;

import eske.model.metadata.Dataset;
import eske.model.metadata.DatasetImpl;
import eske.model.metadata.descriptive.Contact;
import eske.model.metadata.descriptive.ContactType;

import java.util.Collection;

/**
 * Reads and replaces a dataset's own metadata contacts (points of contact) and data center
 * contacts (custodians).
 */
public class ContactFilter {

	public static Collection<Contact> getMetadataContacts(Dataset dataset) {
		return dataset.getContacts(ContactType.POINT_OF_CONTACT);
	}

	public static Collection<Contact> getDataCenterContacts(Dataset dataset) {
		return dataset.getContacts(ContactType.CUSTODIAN);
	}

	public static void setMetadataContacts(Dataset dataset, Collection<Contact> contacts) {
		setContacts(dataset, ContactType.POINT_OF_CONTACT, contacts);
	}

	/**
	 * A dataset keeps one custodian, so of several contacts the last one stays.
	 */
	public static void setDataCenterContacts(Dataset dataset, Collection<Contact> contacts) {
		setContacts(dataset, ContactType.CUSTODIAN, contacts);
	}

	/**
	 * A null collection only removes.
	 */
	private static void setContacts(Dataset dataset, ContactType type, Collection<Contact> contacts) {
		((DatasetImpl) dataset).removeAllContacts(type);
		if (contacts != null) {
			for (Contact contact : contacts) {
				dataset.addContact(type, contact);
			}
		}
	}
}
