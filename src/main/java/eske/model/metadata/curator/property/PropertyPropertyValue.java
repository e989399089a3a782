package eske.model.metadata.curator.property;

import eske.model.AbstractPersistableEntity;

import org.apache.commons.lang.builder.HashCodeBuilder;
import org.springframework.util.Assert;

/**
 * Pairs one Property with one PropertyValue. Two instances are equal when both sides are equal.
 */
public class PropertyPropertyValue extends AbstractPersistableEntity {

	/**
	 * Must implement <tt>Serializable</tt>.
	 */
	private static final long serialVersionUID = 1L;
	
	private Property property;
	
	private PropertyValue value;

// Constructors //////////////////////////////////////////////////////////////////////////////////////////////////////////

	/**
	 * No argument constructor (for Hibernate).
	 */
	protected PropertyPropertyValue() { }
	
	/**
	 * @param property
	 * 			The property.
	 * 
	 * @param value
	 * 			The property value.
	 */
	public PropertyPropertyValue(Property property, PropertyValue value) {
		// Both sides are required because equals and hashCode dereference them. The setters do not
		// check, so setting null later makes those methods throw.
		Assert.notNull(property);
		Assert.notNull(value);
		this.property = property;
		this.value = value;
	}

// properties ////////////////////////////////////////////////////////////////////////////////////////////////////////////
	
	/**
	 * @return The property related to this property value.
	 */
	public Property getProperty() {
		return property;
	}

	/**
	 * @param property
	 * 			They property related to this property value.
	 */
	public void setProperty(Property property) {
		this.property = property;
	}

	/**
	 * @return The property value.
	 */
	public PropertyValue getValue() {
		return value;
	}

	/**
	 * @param value
	 * 			The property value.
	 */
	public void setValue(PropertyValue value) {
		this.value = value;
	}

	/**
	 * Equality uses equals on each side, while hashCode uses their identifiers. Equal properties
	 * and values must therefore share identifiers for hashed collections to work.
	 */
	public boolean equals(Object o) {
		if (o instanceof PropertyPropertyValue) {
			PropertyPropertyValue ppv = (PropertyPropertyValue) o;
			// check that the property and property values are the same
			if (ppv.getProperty().equals(getProperty()) &&
				ppv.getValue().equals(getValue())) {
				return true;
			}
			return false;
		}
		return false;
	}
	
	public int hashCode() {
		return new HashCodeBuilder()
			.append(getProperty().getIdentifier())
			.append(getValue().getIdentifier())
			.toHashCode();
	}
	
	public String toString() {
		return super.toString() + " [property=" + property + ", propertyvalue=" + value + "]";
	}
}
