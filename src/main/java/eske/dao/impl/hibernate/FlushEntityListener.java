/*
 * Extends Hibernate's default per-entity flush handling. Every DatasetVersion whose published
 * state is PRE_PUBLISHED is published, and then the default processing runs for all entities.
 */
package eske.dao.impl.hibernate;

import eske.model.metadata.DatasetVersion;
import eske.model.metadata.PublishedState;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hibernate.HibernateException;
import org.hibernate.event.FlushEntityEvent;
import org.hibernate.event.def.DefaultFlushEntityEventListener;

/**
 * Publishes pre-published {@link DatasetVersion} instances when they are flushed.
 */
public class FlushEntityListener extends DefaultFlushEntityEventListener {

    private static final long serialVersionUID = 1L;
    private static final Log LOG = LogFactory.getLog(FlushEntityListener.class);
    
    @Override
    public void onFlushEntity(FlushEntityEvent event) throws HibernateException {
        
        if (event.getEntity() instanceof DatasetVersion) {
            DatasetVersion datasetVersion = (DatasetVersion) event.getEntity();
            PublishedState state = datasetVersion.getPublishedState();
            
            LOG.debug("state: " + state);
            if (state == PublishedState.PRE_PUBLISHED) {
                // Calling publish before the default handler lets that handler's dirty checking
                // see the changes publish makes, so they are written in the same flush.
                datasetVersion.publish();
            } 
        }
        
        // Runs for every entity, whether or not it was a DatasetVersion.
        super.onFlushEntity(event);
    }
    
    

}
