/*
 * Creates Contact entities with fresh identifiers and splits full-name strings into first, middle
 * and last parts. Both create methods check and trim their input, ask the injected identifier
 * strategy for a new id for ContactImpl, and build the contact with that id. The full-name variant
 * first sends the name through splitFullName. The three index getters give the array slots that
 * splitFullName fills, so callers can read its result without hard-coding positions.
 */
package eske.model.metadata.descriptive.factory.impl;

import eske.dao.NewInstanceIdentifierStrategy;
import eske.dao.impl.hibernate.VersionedUUIDIdentifier;
import eske.model.Identifier;
import eske.model.metadata.descriptive.Contact;
import eske.model.metadata.descriptive.ContactImpl;
import eske.model.metadata.descriptive.factory.ContactFactory;

import org.safehaus.uuid.UUID;
import org.springframework.util.Assert;

/**
 * Creates Contact objects.
 *
 * 
 */
public class ContactFactoryImpl implements ContactFactory {
	
	/**
	 * The strategy must return VersionedUUIDIdentifier instances, because both create methods cast
	 * its result to read a UUID.
	 */
	private NewInstanceIdentifierStrategy newInstanceIdentifierStrategy;
	/**
	 * These are slot positions in the array returned by splitFullName, and they match the literal
	 * 0, 1 and 2 used there and in create(String).
	 */
	private final int firstNameIndex = 0;
	private final int middleNameIndex = 1;
	private final int lastNameIndex = 2;

	
	public ContactFactoryImpl(NewInstanceIdentifierStrategy newInstanceIdentifierStrategy) {
		super();
		this.newInstanceIdentifierStrategy = newInstanceIdentifierStrategy;
	}

	@Override
	public Contact create(String firstName, String lastName) {
		Assert.notNull(firstName, "Contact must have a first name.");
		// hasText also rejects an empty or whitespace-only name, which notNull alone would let
		// through.
		Assert.hasText(firstName, "First name must contain non-whitespace.");
		Assert.notNull(lastName, "Contact must have a last name.");
		Assert.hasText(lastName, "Last name must contain non-whitespace.");
		String trimmedFirstName = firstName.trim();
		String trimmedLastName = lastName.trim();
		
		// Generate the new id
		Identifier newIdentifier = this.newInstanceIdentifierStrategy.generateNewIdentifier(ContactImpl.class);
		VersionedUUIDIdentifier vuId = (VersionedUUIDIdentifier) newIdentifier;
		
		Contact contactImpl = new ContactImpl((UUID) vuId.getIdentifierValue(),null,
													trimmedFirstName, trimmedLastName);		
		return contactImpl;
	}
	
	@Override
	public Contact create(String fullName) {
		
		Assert.notNull(fullName, "Contact must have a name.");
		Assert.hasText(fullName, "Contact name must contain non-whitespace.");
		String trimmedName = fullName.trim();
		
		// Generate the new id
		Identifier newIdentifier = this.newInstanceIdentifierStrategy.generateNewIdentifier(ContactImpl.class);
		VersionedUUIDIdentifier vuId = (VersionedUUIDIdentifier) newIdentifier;
		
		// Trimming before the split keeps leading whitespace from producing an empty first part.
		String[] fullName2 = splitFullName(trimmedName);
		
		
		Contact contactImpl = new ContactImpl((UUID) vuId.getIdentifierValue(),null,
						fullName2[0], fullName2[2]);
		
		// Don't add middle name to database unless there actually is one
		if (fullName2[1] != null) {
			contactImpl.setMiddleName(fullName2[1]);
		}

		return contactImpl;
	}

	public String[] splitFullName(String fullName) {
		
		String[] fullName2 = new String[3];
				
		if (fullName != null ) {
			// This splits on each single whitespace character, so a run of spaces gives empty
			// parts: "Ann  Lee" gives first "Ann", middle "" and last "Lee". "Mary Ann Lee Smith"
			// drops "Smith", "Cher" fills both first and last with "Cher", and a null name returns
			// three nulls.
			String[] fullName1 = fullName.split("\\s");
					
			//with more than two parts, only the first three are used as first, middle and last name;
			//a single part is used as both first and last name
			if (fullName1.length > 2) {
				fullName2[0] = fullName1[0];
				fullName2[1] = fullName1[1];
				fullName2[2] = fullName1[2];
			} else if (fullName1.length == 2) {
				fullName2[0] = fullName1[0];
				fullName2[2] = fullName1[1];	
			} else {
				fullName2[0] = fullName1[0];
				fullName2[2] = fullName1[0];	
			}
		}
	
	return fullName2;
	}
	@Override
	public int getFirstNameIndex() {
		return firstNameIndex;
	}

	@Override
	public int getMiddleNameIndex() {
		return middleNameIndex;
	}

	@Override
	public int getLastNameIndex() {
		return lastNameIndex;
	}

}
