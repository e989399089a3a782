/*
 * Copies groups from the source database into the gateway's account store. The static fields build
 * a Spring context from three XML files and fetch the account service, the gateway and a
 * transaction template. main reads the groups through the DAO bean. insertGroups then stores,
 * inside one transaction, each group whose name the account service does not already know,
 * together with its group data.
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

public class CDPGroupMigration {

    private static final BeanFactory factory =
            new ClassPathXmlApplicationContext(new String[]{"eske/migration/applicationContext.xml", "eske/applications/gateway/esgcet/application-context-main.xml", "eske/service/service-context.xml"});

    private static final AccountService accountService = (AccountService)factory.getBean("accountService");
    private static final GatewayImpl gateway = (GatewayImpl)factory.getBean("gateway");

    private static final TransactionTemplate transactionTemplate =
            new TransactionTemplate((PlatformTransactionManager)factory.getBean("transactionManager"));
    
    public static void main(String... args) {
        final CDPGroupMigrationDAO cdpDao = (CDPGroupMigrationDAO)factory.getBean("cdpGroupMigrationDAO");
        final List<CDPGroup> groups = cdpDao.readGroups();
        
        final CDPGroupMigration migration = new CDPGroupMigration();
        migration.insertGroups(groups);
    }
    
    private void insertGroups(final List<CDPGroup> groups) {
        
        // This changes the shared static template before it runs; with REQUIRED, all groups commit
        // or roll back together.
        transactionTemplate.setPropagationBehavior(TransactionTemplate.PROPAGATION_REQUIRED);
        transactionTemplate.execute(new TransactionCallback() {
            public Object doInTransaction(TransactionStatus status) {
                for(CDPGroup grp : groups) {
                    final Group group = new Group(gateway,
                                    grp.getName(),
                                    grp.getDescription(),
                                    grp.isVisible(),
                                    grp.isAutoApproval());
                    // The DAO always sets this map, so getGroupDataMap does not meet a null map
                    // here.
                    final Map<GroupData, Boolean> groupDataMap = grp.getGroupDataMap();
                    for(Map.Entry<GroupData, Boolean> g : groupDataMap.entrySet()) {
                        group.getGroupData().put(g.getKey(), g.getValue());
                    }
                    group.getDefaultRoles().add(Role.DEFAULT);
                    // The check is by name only, so running again skips existing groups, and the
                    // Group built above is then discarded.
                    if (accountService.getGroup(grp.getName()) == null) {
                        // Each GroupData is stored before the group that holds it.
                        for (GroupData data : group.getGroupData().keySet()) {
                            accountService.storeGroupData(data);
                        }
                        accountService.storeGroup(group);
                    }
                }
                return null;
            }
        });
    }
}
