package eske.model.metadata.descriptive;

import eske.model.AbstractPersistableEntity;
import eske.model.metadata.Dataset;
import eske.model.metadata.RdfIdBuilder;
import eske.model.security.User;
import eske.utils.Epoch;

import java.io.Serializable;
import java.net.URI;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;

import org.apache.commons.collections.MultiMap;
import org.apache.commons.collections.collection.UnmodifiableCollection;
import org.apache.commons.collections.map.MultiValueMap;
import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.safehaus.uuid.UUID;
import org.springframework.util.Assert;

/**
 * Two contacts are equal only if the inherited equality holds and the five name, email and URI
 * fields match.
 */
public class ContactImpl extends AbstractPersistableEntity implements Contact {

    private static final long serialVersionUID = 1L;

    private String firstName;
    private String lastName;
    private String middleName;
    private String email;
    private URI contactURI;
    private User user;

    protected ContactImpl() {
	super(false);
    }

    /**
     * Constructs a Contact instance.
     * 
     * @param identifier unique identifier between Contact instances
     * @param version identifier for instance versions
     * @param firstName the contact's first name
     * @param lastName the contact's last name
     * @throws IllegalArgumentException - if firstName or lastName are empty
     */
    public ContactImpl(Serializable identifier, Serializable version,
		       String firstName, String lastName) {
	super(identifier, version);
    
	// Assert.hasText rejects null, empty and whitespace-only names with IllegalArgumentException;
	// the super call has already run by then.
	Assert.hasText(firstName, "First name must have a non-whitespace value");
	Assert.hasText(lastName, "Last name must have a non-whitespace value");
	
	this.firstName = firstName;
	this.lastName = lastName;
    }
    
    /**
     * Deprecated; use {@link #ContactImpl(Serializable, Serializable, String, String)} instead.
     * 
     * Builds a new Contact object from the specified UUID.
     * 
     * @param identifier UUID identifier of the new Contact object.
     */
    @Deprecated
    public ContactImpl(UUID identifier) {
	// Leaves every name null, so getName and getRdfId fail until a first name is set.
	super(identifier);
    }

    /**
     * Converts <tt>fullName</tt> into a first, middle and last name. <tt>fullName</tt>
     * must be space delimited: <i>firstName lastName</i>.
     * 
     * @param fullName
     * @throws IllegalArgumentException if fullName does not contain at least
     *             two words to be assigned as a first and last name.
     */
    // Words after the third are ignored.
    @Deprecated
    public ContactImpl(String fullName) {
	super(true);

	// A null fullName is accepted and leaves all names null.
	if (fullName != null) {
	    // Each single whitespace character splits, so two spaces in a row give an empty word: "Ann
	    // Lee" gives first "Ann", middle "" and last "Lee".
	    String[] result = fullName.split("\\s");
	    if (result.length > 2) {
		this.firstName = result[0];
		this.middleName = result[1];
		this.lastName = result[2];
	    } else if (result.length == 2) {
		this.firstName = result[0];
		this.lastName = result[1];
	    } else {
		// A single word, or an empty string, ends up here.
		throw new IllegalArgumentException(
			"Contact must have a first and last name.");
	    }
	}
    }

    public String getFirstName() {
	return firstName;
    }

    public void setFirstName(String firstName) {
	Assert.hasText(firstName, "First name must have a non-whitespace value");
	this.firstName = firstName;
    }

    public URI getContactURI() {
	return contactURI;
    }

    public void setContactURI(URI contactURI) {
	this.contactURI = contactURI;
    }

    public String getEmail() {
	return email;
    }

    public void setEmail(String email) {
	this.email = email;
    }

    public Collection<Dataset> getAssociatedDatasets() {
	// The values of all contact types are flattened into one collection, so a dataset linked under
	// two types appears twice.
	return UnmodifiableCollection.decorate(getDatasetsReference().values());
    }
    
    public Collection<Dataset> getAssociatedDatasetsOfContactType(ContactType type) {
	Collection datasets = (Collection)getDatasetsReference().get(type);
	// the multimap returns null when no dataset has this contact type
	if (datasets == null) {
	    return Collections.emptyList();
	}
	return UnmodifiableCollection.decorate(datasets);
    }

    protected MultiMap getDatasetsReference() {
	return datasetsReference;
    }

    public void associateToDataset(ContactType contactType, Dataset dataset) {
	// Adds one more value under the key, so linking the same dataset twice under one type stores
	// it twice.
	datasetsReference.put(contactType, dataset);
    }

    public void disassociateFromDataset(ContactType contactType, Dataset dataset) {
	// Removes one value under the key; the other datasets of that type stay linked.
	datasetsReference.remove(contactType, dataset);
    }

    private MultiMap datasetsReference = new MultiValueMap();
    
    /**
     * The email doubles as the description.
     */
    public String getDescription() {
	return email;
    }

    @Override
    public Date getDateUpdated() {
	return Epoch.getDate();
    }

    public String getRdfId() {
	// Spaces in the full name become underscores: "Ann Marie Lee" is passed as "Ann_Marie_Lee".
	return RdfIdBuilder
		.buildRdfId("Contact", getName().replace(' ', '_'));
    }

    @Override
    public int hashCode() {
	// Hashes exactly the fields that equals compares; keep the two lists in step. Changing any of
	// them changes the hash of a contact already stored in a hash-based collection.
	HashCodeBuilder hashCodeBuilder = new HashCodeBuilder();

	hashCodeBuilder.append(this.getContactURI());
	hashCodeBuilder.append(this.getEmail());
	hashCodeBuilder.append(this.getFirstName());
	hashCodeBuilder.append(this.getLastName());
	hashCodeBuilder.append(this.getMiddleName());

	return hashCodeBuilder.toHashCode();
    }

    @Override
    public boolean equals(Object other) {
	if (this == other)
	    return true;
	// The inherited check runs first, so contacts with the same names but different inherited
	// state are unequal.
	if (!super.equals(other))
	    return false;
	if (getClass() != other.getClass())
	    return false;

	ContactImpl castedOther = (ContactImpl) other;

	EqualsBuilder equalsBuilder = new EqualsBuilder();

	equalsBuilder.append(this.getContactURI(), castedOther.getContactURI());
	equalsBuilder.append(this.getEmail(), castedOther.getEmail());
	equalsBuilder.append(this.getFirstName(), castedOther.getFirstName());
	equalsBuilder.append(this.getLastName(), castedOther.getLastName());
	equalsBuilder.append(this.getMiddleName(), castedOther.getMiddleName());

	return equalsBuilder.isEquals();
    }

    public String getLastName() {
	return lastName;
    }

    public void setLastName(String lastName) {
	Assert.hasText(lastName, "Last name must have a non-whitespace value");
	this.lastName = lastName;
    }

    /**
     * @return the middleName
     */
    public String getMiddleName() {
        return middleName;
    }

    /**
     * @param middleName the middleName to set
     */
    public void setMiddleName(String middleName) {
        this.middleName = middleName;
    }
    
    public String getName() {
	// firstName must be set: a null first name makes this StringBuilder constructor throw
	// NullPointerException.
	StringBuilder fullName = new StringBuilder(getFirstName());
	// A null middle name is left out, giving "Ann Lee"; an empty one gives two spaces, as in "Ann
	// Lee".
	if (getMiddleName() != null) {
	    fullName.append(' ');
	    fullName.append(getMiddleName());
	}
	fullName.append(' ');
	fullName.append(getLastName());
	return fullName.toString();
    }

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

}
