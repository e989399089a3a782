/*
 * Listens for completed inserts and, for Experiment entities only, writes their name, short name,
 * description and experiment number to the debug log. It neither changes the entity nor affects
 * the insert.
 */
package eske.dao.impl.hibernate;

import eske.model.metadata.activities.modeling.Experiment;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hibernate.event.PostInsertEvent;
import org.hibernate.event.PostInsertEventListener;

public class InsertExperimentListener implements PostInsertEventListener {
    
   
    
    
    private static final long serialVersionUID = 1L;
    private static final Log LOG = LogFactory.getLog(InsertExperimentListener.class);
    
  

    /**
     * {@inheritDoc}
     */
    public void onPostInsert(PostInsertEvent event) {
        
        // Inserts of any other entity type are ignored.
        if (event.getEntity() instanceof Experiment) {
              
            Experiment experiment = (Experiment) event.getEntity();
            
            LOG.debug("name: " + experiment.getName());
            LOG.debug("shortName: " + experiment.getShortName());
            LOG.debug("description: " + experiment.getDescription());
            LOG.debug("experimentNumber: " + experiment.getExperimentNumber());
            
            
        }
        
    }

}
