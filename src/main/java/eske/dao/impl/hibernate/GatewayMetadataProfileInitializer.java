package eske.dao.impl.hibernate;

import eske.model.GatewayImpl;
import eske.model.metadata.MetadataProfile;
import eske.utils.ReflectionUtils;

import java.util.List;

import org.springframework.orm.hibernate3.support.HibernateDaoSupport;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.support.TransactionCallbackWithoutResult;
import org.springframework.transaction.support.TransactionTemplate;

/**
 * Gives this installation's gateway its metadata profile, the profile of every dataset without one
 * of its own (the publish pages choose their forms by it, e.g. "CADIS"): at start-up, unless the stored
 * gateway has it already, the profile of the configured name (stored first when the database has none)
 * is set on the gateway bean, which is then stored.
 */
public class GatewayMetadataProfileInitializer extends HibernateDaoSupport {

    private final GatewayImpl gateway;
    private final String profileName;
    private final TransactionTemplate transactionTemplate;

    public GatewayMetadataProfileInitializer(GatewayImpl gateway, String profileName,
            TransactionTemplate transactionTemplate) {
        this.gateway = gateway;
        this.profileName = profileName;
        this.transactionTemplate = transactionTemplate;
    }

    public void init() {
        if (gateway.getMetadataProfile() != null && profileName.equals(gateway.getMetadataProfile().getProfileName())) {
            return;
        }
        transactionTemplate.execute(new TransactionCallbackWithoutResult() {
            protected void doInTransactionWithoutResult(TransactionStatus status) {
                List<?> stored = getHibernateTemplate().findByNamedParam(
                        "from MetadataProfile p where p.profileName = :name", "name", profileName);
                MetadataProfile profile;
                if (stored.isEmpty()) {
                    profile = new MetadataProfile(profileName);
                    getHibernateTemplate().save(profile);
                } else {
                    profile = (MetadataProfile) stored.get(0);
                }
                try {
                    ReflectionUtils.setField(gateway, "metadataProfile", profile);
                } catch (NoSuchFieldException | IllegalAccessException e) {
                    throw new IllegalStateException("Cannot set the metadata profile of " + gateway, e);
                }
                // the bean is used outside any session; storing it keeps its version that of the row
                getHibernateTemplate().update(gateway);
            }
        });
    }
}
