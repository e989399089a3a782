/*
 * Links a contact to a dataset under a contact type by building a TypedContactImpl, after checking
 * that all three arguments are present. The resulting object's equality and hash code depend only
 * on the contact and the type, not on the dataset.
 */
package eske.model.metadata.descriptive.factory.impl;

import eske.model.metadata.Dataset;
import eske.model.metadata.descriptive.Contact;
import eske.model.metadata.descriptive.ContactType;
import eske.model.metadata.descriptive.TypedContact;
import eske.model.metadata.descriptive.TypedContactImpl;
import eske.model.metadata.descriptive.factory.TypedContactFactory;

import org.springframework.util.Assert;

/**
 * Creates TypedContactImpl objects.
 *
 * 
 */
public class TypedContactFactoryImpl implements TypedContactFactory {

	/* (non-Javadoc)
	 * @see eske.model.metadata.descriptive.factory.TypedContactFactory#create(eske.model.metadata.Dataset, eske.model.metadata.descriptive.Contact, eske.model.metadata.descriptive.ContactType)
	 */
	public TypedContact create(Dataset parentDataset, Contact contact,
			ContactType contactType) {
		// Each check throws IllegalArgumentException with its message, so no link is built with a
		// missing part.
		Assert.notNull(parentDataset, "Parent dataset cannot be null");
		Assert.notNull(contact, "Contact cannot be null");
		Assert.notNull(contactType, "Contact type cannot be null");
		// The constructor takes the type before the contact, which is the reverse of this method's
		// parameter order.
		TypedContact typedContact = new TypedContactImpl(parentDataset, contactType, contact);
		return typedContact;
	}

}
