/*
 * Roles a contact can have for a Dataset, each with a display description that may differ from its
 * constant name.
 */
package eske.model.metadata.descriptive;

public enum ContactType {

	GENERAL("General"),
	POINT_OF_CONTACT("Metadata Contact"),
	CUSTODIAN("Data Center Contact"),
	PI("Principal Investigator"),
	AUTHOR("Author");

	private String description;

	private ContactType(String name) {
		this.description = name;
	}

	public String getDescription() {
		return description;
	}

}
