package eske.model.metadata.descriptive;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

/**
 * Pairs a contact with its contact type under a parent object. Two instances with the same contact
 * and type are equal even when their parents differ.
 */
public class TypedContactImpl implements TypedContact {

	private Contact contact;
	
	private ContactType contactType;
	
	private Object parentObject;
	
	/**
	 * Leaves every field null until the protected setters fill them in.
	 */
	protected TypedContactImpl() {
		
	}
	
	public TypedContactImpl(Object parent, ContactType contactType, Contact contact) {
		this.parentObject = parent;
		this.contactType = contactType;
		this.contact = contact;
	}
	
	@Override
	public Contact getContact() {
		return contact;
	}

	@Override
	public ContactType getContactType() {
		return contactType;
	}

	@Override
	public Object getParentObject()
	{
		return parentObject;
	}
	
	/**
	 * @param contact the contact to set
	 */
	protected void setContact(Contact contact) {
		this.contact = contact;
	}

	/**
	 * @param contactType the contactType to set
	 */
	protected void setContactType(ContactType contactType) {
		this.contactType = contactType;
	}

	/**
	 * @param parentObject the parentObject to set
	 */
	protected void setParentObject(Object parentObject) {
		this.parentObject = parentObject;
	}

	/**
	 * Determines uniqueness based upon the contact and the contact type.  The
	 * parent object is not considered in determining uniqueness.
	 */
	@Override
	public int hashCode()
	{
		// Uses the same two fields as equals, so equal instances hash alike. Changing one method
		// requires changing the other.
		HashCodeBuilder hashCodeBuilder = new HashCodeBuilder();
		hashCodeBuilder.append(this.getContact());
		hashCodeBuilder.append(this.getContactType());
		return hashCodeBuilder.toHashCode();
	}
	
	/**
	 * Determines equality based upon the contact and the contact type.  The parent
	 * object is not considered in determining equality.
	 */
	@Override
	public boolean equals(Object obj)
	{
		// If we are comparing two references to the same object memory address,
		// return true
		if (this == obj)
		{
			return true;
		}
		
		// If the classes are not the same, then the objects are not the same, and
		// we can return false.
		if (obj == null || this.getClass() != obj.getClass())
		{
			return false;
		}
		
		TypedContactImpl other = (TypedContactImpl) obj;
		return new EqualsBuilder().append(this.getContact(), other.getContact()).
				append(this.getContactType(), other.getContactType()).isEquals();
	}
}
