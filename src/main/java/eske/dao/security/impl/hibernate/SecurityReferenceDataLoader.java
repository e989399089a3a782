package eske.dao.security.impl.hibernate;

import eske.model.AbstractPersistableEntity;
import eske.model.GatewayImpl;
import eske.model.security.Group;
import eske.model.security.Role;
import eske.utils.ReflectionUtils;

import java.util.Arrays;
import java.util.List;

import org.springframework.orm.hibernate3.support.HibernateDaoSupport;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.support.TransactionCallbackWithoutResult;
import org.springframework.transaction.support.TransactionTemplate;

/**
 * Stores, at start-up, the reference rows that memberships and admin groups refer to when the
 * database lacks them: the four fixed roles, the system gateway, and the system gateway's groups
 * that the code asks for by name: "Root" (the administrators) and "Guest" (everybody). The system
 * gateway constant then carries the stored version, so Hibernate takes it for the stored row.
 */
public class SecurityReferenceDataLoader extends HibernateDaoSupport {

    private static final List<Role> ROLES = Arrays.asList(Role.DEFAULT, Role.PUBLISHER, Role.ADMIN, Role.SUPER);

    private final TransactionTemplate transactionTemplate;

    public SecurityReferenceDataLoader(TransactionTemplate transactionTemplate) {
        this.transactionTemplate = transactionTemplate;
    }

    public void init() {
        transactionTemplate.execute(new TransactionCallbackWithoutResult() {
            protected void doInTransactionWithoutResult(TransactionStatus status) {
                for (Role role : ROLES) {
                    if (getHibernateTemplate().get(Role.class, role.getIdentifier()) == null) {
                        getHibernateTemplate().save(role);
                    }
                }
                GatewayImpl system = GatewayImpl.SYSTEM_GATEWAY;
                GatewayImpl stored = getHibernateTemplate().get(GatewayImpl.class, system.getIdentifier());
                if (stored == null) {
                    getHibernateTemplate().save(system);
                } else if (stored != system) {
                    setVersion(system, stored.getVersion());
                }
                storeGroup("Root", "Administrators of the gateway", false, false);
                storeGroup("Guest", "Everybody, signed in or not", true, true);
            }
        });
    }

    private void storeGroup(String name, String description, boolean visible, boolean autoApproval) {
        if (getHibernateTemplate().findByNamedQueryAndNamedParam("findGroupByName", "groupName", name).isEmpty()) {
            getHibernateTemplate().save(new Group(GatewayImpl.SYSTEM_GATEWAY, name, description, visible, autoApproval));
        }
    }

    private static void setVersion(AbstractPersistableEntity entity, Integer version) {
        try {
            ReflectionUtils.setField(entity, "version", version);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            throw new IllegalStateException("Cannot set the version of " + entity, e);
        }
    }
}
