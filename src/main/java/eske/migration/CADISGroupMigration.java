/*
 * Reads the source groups through the migration DAO and stores each one as a Group on the gateway,
 * all inside one transaction. A static initializer builds the Spring context from two classpath
 * XML files. It pulls out the account service, gateway and transaction template before main runs,
 * so main and insertGroups share these static beans. Groups whose name is already stored are left
 * untouched, so running it again adds nothing for them.
 */
package eske.migration;

import eske.model.GatewayImpl;
import eske.model.security.Group;
import eske.model.security.GroupData;
import eske.model.security.Role;
import eske.service.security.api.AccountService;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.BeanFactory;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.support.TransactionCallback;
import org.springframework.transaction.support.TransactionTemplate;

/**
 * Migrate existing CADIS groups to the new CADIS as a Portal structure.
 *
 */
public class CADISGroupMigration {

    private static final BeanFactory factory;
    private static final AccountService accountService;
    private static final GatewayImpl gateway;
    private static final TransactionTemplate transactionTemplate;    
    
    static {
        // The context is built once, when the class loads. If building it fails, class
        // initialization fails and main never runs.
        factory = new ClassPathXmlApplicationContext(
                new String[] { "eske/migration/applicationContext.xml", "eske/applications/gateway/application-context-main.xml" });       
        accountService = (AccountService) factory.getBean("accountService");
        gateway = (GatewayImpl) factory.getBean("gateway");
        transactionTemplate = new TransactionTemplate( (PlatformTransactionManager) factory.getBean("transactionManager"));
    }
    
    public static void main(String... args) {
        CADISGroupMigrationDAO cadisDao = (CADISGroupMigrationDAO)factory.getBean("cadisGroupMigrationDAO");
        List<CDPGroup> groups = cadisDao.readGroups();
        new CADISGroupMigration().insertGroups(groups);
    }
    
    private void insertGroups(final List<CDPGroup> groups) {
        // REQUIRED starts a transaction here, since none is open, so every group is stored as one
        // unit. A runtime exception from any store call rolls back the groups stored before it.
        transactionTemplate.setPropagationBehavior(TransactionTemplate.PROPAGATION_REQUIRED);
        transactionTemplate.execute(new TransactionCallback() {
            public Object doInTransaction(TransactionStatus status) {
                for (CDPGroup grp : groups) {
                    // The Group is built for every source group, even one that the existence check
                    // below then skips.
                    Group group = new Group(gateway, grp.getName(), grp.getDescription(), grp.isVisible(), grp.isAutoApproval());
                    Map<GroupData, Boolean> groupDataMap = grp.getGroupDataMap();
                    for (Map.Entry<GroupData, Boolean> g : groupDataMap.entrySet()) {
                        group.getGroupData().put(g.getKey(), g.getValue());
                    }
                    // Every migrated group gets Role.DEFAULT among its default roles, beside the
                    // copied group data.
                    group.getDefaultRoles().add(Role.DEFAULT);
                    // A group whose name already exists is left as it is, so running the migration
                    // again creates no second group. Each GroupData is stored before the group
                    // refers to it.
                    if (accountService.getGroup(grp.getName()) == null) {
                        for (GroupData data : group.getGroupData().keySet()) {
                            accountService.storeGroupData(data);
                        }
                        accountService.storeGroup(group);
                    }
                }
                // insertGroups does not use the callback's result.
                return null;
            }
        });
        
    }

}
