package eske.model.metadata.descriptive.builder;

import eske.model.metadata.descriptive.Contact;

/**
 * An interface for a builder of Contact objects.
 */
public interface ContactBuilder {

	/**
	 * Builds a Contact from
	 * a set of strings.
	 * @param firstName
	 * @param lastName
	 * @return A Contact.
	 */
	public Contact build(String firstName, String lastName);
	
	/**
	 * Builds a Contact from a full name String
	 * @param fullName The String containing the
	 * contact's full name.
	 * @return A Contact.
	 */
	public Contact build(String fullName);
	
	
	/**
	 * Set the contact's email address.
	 * @param email The contact's email address.
	 */
	public void setEmail(String email);

}
