package eske.dao.impl.hibernate;

import eske.model.Identifier;

import java.io.Serializable;

import org.safehaus.uuid.UUID;

/**
 * {@link Identifier} made of a UUID and a version; either may be null.
 */
public class VersionedUUIDIdentifier implements Identifier {

    private static final long serialVersionUID = 1L;

    private final UUID uuid;
    private final Long version;

    public VersionedUUIDIdentifier(UUID uuid, Long version) {
        this.uuid = uuid;
        this.version = version;
    }

    public Serializable getIdentifierValue() {
        return uuid;
    }

    public Long getVersion() {
        return version;
    }
}
