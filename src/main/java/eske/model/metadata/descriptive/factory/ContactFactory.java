package eske.model.metadata.descriptive.factory;

import eske.model.metadata.descriptive.Contact;

/**
 * Factory interface for creating Contact objects.
 *
 * 
 */
public interface ContactFactory {

	/**
	 * Creates a contact object.
	 * @param firstName The first name of the contact.
	 * @param lastName The last name of the contact.
	 * @return
	 */
	public Contact create(String firstName, String lastName);
	
	/**
	 * Creates a contact object.
	 * @param fullName full name of the contact.
	 * @return
	 */
	public Contact create(String fullName);
		
	/**
	 * Splits full names into array.
	 * @param fullName full name of the contact.
	 * @return
	 */
	public String[] splitFullName(String fullName);

	/**
	 * Positions within the array returned by splitFullName. Callers index with these, so they must
	 * match the slots that splitFullName fills.
	 */
	public int getFirstNameIndex();
	public int getMiddleNameIndex();
	public int getLastNameIndex();
}
