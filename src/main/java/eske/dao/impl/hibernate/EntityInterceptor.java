/*
 * Hooks into Hibernate entity loading. For each loaded entity it first logs
 * AbstractPersistableEntity instances whose "version" property is unmapped or null. It then gives
 * AbstractPersistableEntity2 instances a fresh VersionedUUIDIdentifier with null UUID and version,
 * set reflectively. Loaded state is never modified, so the EmptyInterceptor result (false) is
 * returned unchanged.
 */
package eske.dao.impl.hibernate;

import eske.model.AbstractPersistableEntity;
import eske.model.AbstractPersistableEntity2;
import eske.model.Identifier;
import eske.utils.ReflectionUtils;

import java.io.Serializable;
import java.util.Arrays;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hibernate.EmptyInterceptor;
import org.hibernate.EntityMode;
import org.hibernate.type.Type;

/**
 * Interceptor instantiating the {@link Identifier} field in {@link AbstractPersistableEntity2}
 * sub-classes.
 */

public class EntityInterceptor extends EmptyInterceptor {

    private static final long serialVersionUID = 1L;
    private static final Log LOG = LogFactory.getLog(EntityInterceptor.class);

    /**
     * Protected, so only subclasses or classes in this package can create the interceptor.
     */
    protected EntityInterceptor() {
        super();
    }

    @Override
    public Object instantiate(String entityName, EntityMode entityMode, Serializable id) {
        return super.instantiate(entityName, entityMode, id);
    }

    @Override
    public boolean onLoad(Object entity, Serializable id, Object[] state,
            String[] propertyNames, Type[] types) {

        // The check only logs and does not change the state array.
        versionFieldCheck(entity, id, state, propertyNames, types);
        // The identifier is replaced on every load, so any identifier value the entity held before
        // loading is overwritten.
        instantiateIdentifier(entity);

        return super.onLoad(entity, id, state, propertyNames, types);
    }


    /**
     * 
     * Create new instance of the proper identifier class and set the field in the object via
     * reflection.
     * 
     * @param entityObject
     *            {@link Object} to set its identifier.
     */
    protected void instantiateIdentifier(Object entityObject) {
        if (entityObject instanceof AbstractPersistableEntity2) {
            LOG.trace("Creating new identifier instance for class: "
                    + entityObject.getClass().getName());

            // Both parts start null here; nothing in this class fills them in afterwards.
            Identifier entityIdentiifier = new VersionedUUIDIdentifier(null, null);

            try {
                ReflectionUtils.setField(entityObject,
                        AbstractPersistableEntity2.IDENTIFIER_FIELD_NAME, entityIdentiifier);

            } catch (Exception e) {
                // A missing field or failed reflective write aborts the load as an unchecked
                // exception.
                throw new RuntimeException("Could not set the identifier via reflection", e);
            }
        }
    }

    /**
     * Logs {@link AbstractPersistableEntity} instances whose version field is unmapped or null.
     */
    protected void versionFieldCheck(Object entity, Serializable id, Object[] state,
            String[] propertyNames, Type[] types) {
        if (entity instanceof AbstractPersistableEntity) {
            // propertyNames and state are parallel arrays, so the index of "version" in one
            // locates its value in the other; indexOf yields -1 when no property has that exact
            // name.
            int versionIndex = Arrays.asList(propertyNames).indexOf("version");
            if (-1 == versionIndex) {
                LOG
                        .debug("Detected subclass of AbstractPersistableEntity without mapped version field! Offending class: "
                                + entity.getClass().getName());
            } else {
                Integer version = (Integer) (Arrays.asList(state).get(versionIndex));
                if (version == null) {
                    LOG
                            .debug("Detected subclass of AbstractPersistableEntity with null version! Offending class: "
                                    + entity.getClass().getName() + "[" + id + "]");
                }
            }
        }

    }

}
