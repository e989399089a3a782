package eske.dao.api;

import eske.model.AbstractPersistableEntity;

/**
 * Contains operations allowing to manage the way concurrency is handled for {@link AbstractPersistableEntity} sub-classes.
 */
public interface PersistentObjectDao {

    /**
     * Locks a given {@link AbstractPersistableEntity}.
     * 
     * @param target
     *            - {@link AbstractPersistableEntity} to lock.
     */
    void lockObject(AbstractPersistableEntity target);

    /**
     * Unlocks a given {@link AbstractPersistableEntity}.
     * 
     * @param target
     *            - {@link AbstractPersistableEntity} to unlock.
     */
    void unlockObject(AbstractPersistableEntity target);

    /**
     * Increments version of a given {@link AbstractPersistableEntity}.
     * 
     * @param target
     *            - {@link AbstractPersistableEntity} whose version is incremented.
     */
    void incrementVersion(AbstractPersistableEntity target);

}
