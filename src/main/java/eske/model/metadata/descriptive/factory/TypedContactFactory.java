package eske.model.metadata.descriptive.factory;

import eske.model.metadata.Dataset;
import eske.model.metadata.descriptive.Contact;
import eske.model.metadata.descriptive.ContactType;
import eske.model.metadata.descriptive.TypedContact;

/**
 * Factory interface for creating TypedContact object.
 *
 * 
 */
public interface TypedContactFactory {

	/**
	 * Creates a TypedContactImpl object.
	 * @param parent The parent object
	 * @param contact The contact entity
	 * @param contactType The contact's types
	 * @return
	 */
	public TypedContact create(Dataset parent, Contact contact, ContactType contactType);
}
