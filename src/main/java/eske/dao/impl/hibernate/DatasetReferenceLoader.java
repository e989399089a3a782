/*
 * Fills three fields of each DatasetImpl just before Hibernate loads its state: two factories
 * given to the constructor and a gateway bean read from the Spring context. The field setters are
 * resolved once, and onPreLoad applies them to every matching entity. Spring must call
 * setApplicationContext before any DatasetImpl is loaded, because the gateway lookup reads that
 * context.
 */
package eske.dao.impl.hibernate;

import eske.model.Gateway;
import eske.model.metadata.DatasetImpl;
import eske.model.metadata.descriptive.factory.TypedContactFactory;
import eske.model.metadata.factory.DatasetVersionFactory;

import org.hibernate.event.PreLoadEvent;
import org.hibernate.event.PreLoadEventListener;
import org.hibernate.property.DirectPropertyAccessor;
import org.hibernate.property.Setter;
import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

/**
 * Hibernate {@link PreLoadEventListener} for setting reference data in {@link DatasetImpl}
 * instances.
 */


public class DatasetReferenceLoader implements PreLoadEventListener, ApplicationContextAware {

    private static final long serialVersionUID = 1L;
    
    /**
     * Remains null until Spring injects it; getGateway dereferences it with no check.
     */
    private ApplicationContext appContext;
    private Setter contactFactorySetter;
    private Setter datasetVersionFactorySetter;
    private Setter gatewayReferenceSetter;
    

    private DatasetVersionFactory datasetVersionFactory;
    private TypedContactFactory typedContactFactory;

    public DatasetReferenceLoader(DatasetVersionFactory incDatasetVersionFactory, TypedContactFactory incTypedContactFactory) {
        datasetVersionFactory = incDatasetVersionFactory;
        typedContactFactory = incTypedContactFactory;
        
        // Direct field access writes the fields without calling setters. Resolving them here by
        // field name means a renamed field in DatasetImpl shows up when the loader is built rather
        // than on each load.
        this.contactFactorySetter = new DirectPropertyAccessor().getSetter(DatasetImpl.class, "typedContactFactory");
        this.datasetVersionFactorySetter = new DirectPropertyAccessor().getSetter(DatasetImpl.class, "datasetVersionFactory");
        this.gatewayReferenceSetter = new DirectPropertyAccessor().getSetter(DatasetImpl.class, "gateway");

        
    }

    /**
     * {@inheritDoc}
     */
    public void onPreLoad(PreLoadEvent preLoadEvent) {
        // Entities of any other type pass through untouched.
        if (preLoadEvent.getEntity() instanceof DatasetImpl) {

            this.contactFactorySetter.set(preLoadEvent
                    .getEntity(), this.typedContactFactory, preLoadEvent.getSession().getFactory());
            this.datasetVersionFactorySetter.set(preLoadEvent.getEntity(),
                    this.datasetVersionFactory, preLoadEvent.getSession().getFactory());
            
            // The gateway is fetched from the context on every load rather than cached, so each
            // entity receives whatever bean the context returns at that moment.
            this.gatewayReferenceSetter.set(preLoadEvent.getEntity(),
                    getGateway(), preLoadEvent.getSession().getFactory());

        }
    }

    
    /**
     * Gets the current {@link Gateway} instance.
     * 
     * @return Current gateway instance
     */
    Gateway getGateway() {
        // Requires a bean named "gateway" that can be cast to Gateway.
        return (Gateway) this.appContext.getBean("gateway");
    }


    /**
     * Sets the {@link ApplicationContext} for this {@link DatasetReferenceLoader}
     */
    public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
        this.appContext = applicationContext;        
    }

}
