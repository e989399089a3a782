package eske.model.security;

/**
 * A named access-control attribute and its value, as resolved by the AttributeResolverService.
 */
public class AccessControlAttribute {

    private final String name;

    private final String value;

    public AccessControlAttribute(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
