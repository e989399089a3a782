package eske.model.metadata.curator.property;

import eske.model.AbstractPersistableEntity;

/**
 * One permitted value of a {@link Property}, e.g. the platform "Linux". Equality is by
 * identifier.
 */
public class PropertyValue extends AbstractPersistableEntity {

	/** Must implement serializable. */
	private static final long serialVersionUID = 1L;

	/** The short name of the value. */
	private String name;

	/** The full name of the value, may be null. */
	private String fullName;

	/** The description of the value, may be null. */
	private String description;

	/** The local name of the value's ontology URI; null for user defined values. */
	private String uri;

// Constructors //////////////////////////////////////////////////////////////////////////////////////////////////////////

	/** No argument Constructor (for Hibernate). */
	protected PropertyValue() { }

	/**
	 * Creates a value with a new identifier.
	 * @param name the short name.
	 * @param fullName the full name, may be null.
	 */
	public PropertyValue(String name, String fullName) {
		this(name, fullName, null);
	}

	/**
	 * Creates a value with a new identifier.
	 * @param name the short name.
	 * @param fullName the full name, may be null.
	 * @param description the description, may be null.
	 */
	public PropertyValue(String name, String fullName, String description) {
		super(true);
		this.name = name;
		this.fullName = fullName;
		this.description = description;
	}

// properties ////////////////////////////////////////////////////////////////////////////////////////////////////////////

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getFullName() {
		return fullName;
	}

	public void setFullName(String fullName) {
		this.fullName = fullName;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * @return the local name of the value's ontology URI.
	 */
	public String getUri() {
		return uri;
	}

	/**
	 * @param uri the local name of the value's ontology URI.
	 */
	public void setUri(String uri) {
		this.uri = uri;
	}

	public String toString() {
		return super.toString() + " [name=" + name + ", fullName=" + fullName + "]";
	}
}
