/*
 * Implements the concurrency operations through Spring's HibernateTemplate. Both locking and
 * version incrementing rely on Hibernate lock modes applied to the entity's row. Unlocking does
 * nothing, because the database row locks taken here last until the surrounding transaction ends.
 */
package eske.dao.impl.hibernate;

import eske.dao.api.PersistentObjectDao;
import eske.model.AbstractPersistableEntity;

import org.hibernate.LockMode;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

public class PersistentObjectDaoImpl extends HibernateDaoSupport implements PersistentObjectDao {

    /**
     * {@inheritDoc}
     */
    public void incrementVersion(AbstractPersistableEntity target) {
        getHibernateTemplate().lock(target, LockMode.FORCE); // increments version
    }

    /**
     * {@inheritDoc}
     */
    public void lockObject(AbstractPersistableEntity target) {
        // The refresh with UPGRADE rereads the row under a pessimistic lock, replacing the
        // object's in-memory state with the database values, so any unsaved changes to the object
        // are lost.
        getHibernateTemplate().refresh(target, LockMode.UPGRADE);
        getHibernateTemplate().lock(target, LockMode.UPGRADE);
    }

    /**
     * {@inheritDoc}
     */
    public void unlockObject(AbstractPersistableEntity target) {
        // no-op
    }



}
