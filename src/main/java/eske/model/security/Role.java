package eske.model.security;

import eske.model.AbstractPersistableEntity;

import org.safehaus.uuid.UUID;

/**
 * A role a user holds in a group. The four roles are fixed constants with fixed identifiers, so a
 * role loaded from the database equals the constant of the same identifier.
 */
public class Role extends AbstractPersistableEntity {

    private static final long serialVersionUID = 1L;

    public static final Role DEFAULT = new Role("c97f3a82-e2e1-4732-b548-da8631a78e11", "default");

    public static final Role PUBLISHER = new Role("9b168c42-8cfa-43e8-946f-74baeb93a762", "publisher");

    public static final Role ADMIN = new Role("34269897-472a-409e-a4da-786a2367521a", "admin");

    public static final Role SUPER = new Role("d0d25177-8dc3-4c99-9d54-275560433388", "super");

    private String name;

    protected Role() {
        super();
    }

    /**
     * The constants carry version 1, so Hibernate treats them as already stored rows.
     */
    private Role(String identifier, String name) {
        super(new UUID(identifier), Integer.valueOf(1));
        this.name = name;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return String.valueOf(name);
    }
}
