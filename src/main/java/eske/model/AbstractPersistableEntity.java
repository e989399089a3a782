package eske.model;

import java.io.Serializable;
import java.util.Date;

import org.safehaus.uuid.UUID;
import org.safehaus.uuid.UUIDGenerator;

/**
 * Base class of the persisted entities: a UUID identifier and an optimistic-locking version.
 * Two entities are equal when they have the same identifier.
 */
public abstract class AbstractPersistableEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private UUID identifier;
    private Integer version;
    private Date dateCreated = new Date();

    /**
     * Leaves identifier and version unset (Hibernate fills them on load).
     */
    protected AbstractPersistableEntity() {
    }

    /**
     * @param createIdentifier true to give the new entity a fresh time-based UUID.
     */
    protected AbstractPersistableEntity(boolean createIdentifier) {
        if (createIdentifier) {
            generateIdentifierIfMissing();
        }
    }

    protected AbstractPersistableEntity(UUID identifier) {
        this.identifier = identifier;
    }

    protected AbstractPersistableEntity(Serializable identifier, Serializable version) {
        this.identifier = (UUID) identifier;
        this.version = (Integer) version;
    }

    /**
     * Gives the entity a fresh time-based UUID unless it already has an identifier.
     */
    protected void generateIdentifierIfMissing() {
        if (identifier == null) {
            identifier = UUIDGenerator.getInstance().generateTimeBasedUUID();
        }
    }

    public UUID getIdentifier() {
        return identifier;
    }

    public Integer getVersion() {
        return version;
    }

    public Date getDateCreated() {
        return dateCreated;
    }

    /**
     * Entities are active unless a subclass says otherwise.
     */
    public boolean isActive() {
        return true;
    }

    /**
     * @return true once the entity has been stored (Hibernate has given it a version).
     */
    public boolean isPersisted() {
        return version != null;
    }

    @Override
    public int hashCode() {
        return identifier == null ? System.identityHashCode(this) : identifier.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || identifier == null || !(obj instanceof AbstractPersistableEntity)) {
            return false;
        }
        return identifier.equals(((AbstractPersistableEntity) obj).getIdentifier());
    }
}
