/*
 * Command-line entry point that loads the main Spring context and pulls six beans from it by name:
 * services, a repository and a transaction manager. It hands them to a PublishingSimulator, which
 * publishes dataset hierarchies sized by the three constants, and prints a completion line when
 * that returns.
 */
package eske.main.publishing;

import eske.dao.metadata.api.DataAccessRepository;
import eske.service.metadata.api.IdentifierService;
import eske.service.metadata.api.MetadataService;
import eske.service.metadata.api.curator.CuratorMetadataService;
import eske.service.security.api.AccountService;
import eske.utils.PublishingSimulator;

import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.transaction.PlatformTransactionManager;

public class PublishingSimulatorMain
{
  private static final String[] xmlConfigFiles = { "classpath:eske/applications/gateway/application-context-main.xml" };
  /**
   * These counts go to publishDatasetsHierarchies in this order: top-level datasets, files,
   * variables.
   */
  private static final int NUM_TOP_LEVEL_DATASETS = 2;
  private static final int NUM_FILES = 5;
  private static final int NUM_VARIABLES = 2;

  public static void main(String[] args) throws Exception {
    ClassPathXmlApplicationContext context = new ClassPathXmlApplicationContext(xmlConfigFiles);

    MetadataService metadataService = (MetadataService)context.getBean("metadataService");
    IdentifierService identifierService = (IdentifierService)context.getBean("identifierServiceImpl");
    CuratorMetadataService curatorMetadataService = (CuratorMetadataService)context.getBean("curatorMetadataService");
    AccountService accountService = (AccountService)context.getBean("accountService");
    PlatformTransactionManager transactionManager = (PlatformTransactionManager)context.getBean("transactionManager");
    // Each name must match a bean defined in the context file, or getBean throws before any
    // publishing starts.
    DataAccessRepository dataAccessRepository = (DataAccessRepository)context.getBean("hibernateDataAccessRepositoryImpl");

    // The constructor order differs from the fetch order: the curator metadata service comes
    // before the identifier service.
    PublishingSimulator simulator = new PublishingSimulator(metadataService, curatorMetadataService, identifierService, accountService, transactionManager, dataAccessRepository);
    simulator.publishDatasetsHierarchies(NUM_TOP_LEVEL_DATASETS, NUM_FILES, NUM_VARIABLES);

    // Printed only if the simulation returns normally; any exception propagates out of main, as
    // its throws clause allows.
    System.out.println("Done.");
  }
}
