/*
 * Supplies this installation's single gateway to the Spring container. On the first request it
 * looks up the stored gateway by the configured gateway's name inside a transaction, and saves the
 * configured bean itself when none is found. The result is cached, so later requests return the
 * same instance without touching the database.
 */
package eske.dao.impl.hibernate;

import eske.model.GatewayImpl;

import java.util.List;

import org.springframework.beans.factory.FactoryBean;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.support.TransactionCallback;
import org.springframework.transaction.support.TransactionTemplate;

/**
 * Gives this installation's gateway: the stored gateway of the configured name, stored first from
 * the settings when the database has none.
 */
public class LocalGatewayFactoryBean extends HibernateDaoSupport implements FactoryBean<GatewayImpl> {

    /**
     * Its name is the lookup key, and this same object becomes the stored entity when no row
     * matches.
     */
    private final GatewayImpl configuredGateway;
    private final TransactionTemplate transactionTemplate;
    private GatewayImpl gateway;

    public LocalGatewayFactoryBean(GatewayImpl configuredGateway, TransactionTemplate transactionTemplate) {
        this.configuredGateway = configuredGateway;
        this.transactionTemplate = transactionTemplate;
    }

    /**
     * The method is synchronized so that concurrent first calls run the lookup and save only once.
     * If the transaction throws, the field stays null and the next call tries again.
     */
    public synchronized GatewayImpl getObject() {
        if (gateway == null) {
            gateway = transactionTemplate.execute(new TransactionCallback<GatewayImpl>() {
                public GatewayImpl doInTransaction(TransactionStatus status) {
                    // When several rows match, the first one the query lists is used.
                    List<?> stored = getHibernateTemplate().findByNamedQueryAndNamedParam("findGatewayByName", "name",
                            configuredGateway.getName());
                    if (!stored.isEmpty()) {
                        return (GatewayImpl) stored.get(0);
                    }
                    getHibernateTemplate().save(configuredGateway);
                    return configuredGateway;
                }
            });
        }
        return gateway;
    }

    public Class<GatewayImpl> getObjectType() {
        return GatewayImpl.class;
    }

    public boolean isSingleton() {
        return true;
    }
}
