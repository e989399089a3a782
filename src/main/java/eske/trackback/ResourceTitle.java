package eske.trackback;

/**
 * The heading of a trackback page: the resource's id, name, full name, description and type
 * (the name of its type, or "Simulation" for a configured component).
 */
public class ResourceTitle {

    private final String id, name, fullName, description, type;

    ResourceTitle(String id, String name, String fullName, String description, String type) {
        this.id = id;
        this.name = name;
        this.fullName = fullName;
        this.description = description;
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getFullName() {
        return fullName;
    }

    public String getDescription() {
        return description;
    }

    public String getType() {
        return type;
    }
}
