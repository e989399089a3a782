/*
 * Publishes the files of one local directory into an existing dataset and waits for the result.
 * main reads the dataset id and directory from application settings, resolves the dataset through
 * the identifier service and checks that the directory exists. It then passes both to run,
 * together with the guest user. run starts the publish, polls the operation stored under the
 * returned key once a second until it is complete, prints its task results and shuts the execution
 * service down.
 */
package eske.main.metadata;

import eske.dao.metadata.impl.hibernate.PersistentIdentifierCriteriaImpl;
import eske.metadata.complete.PublishingOperation;
import eske.metadata.complete.service.PublishingOperationExectionService;
import eske.metadata.complete.service.impl.PublishingOperationExectionServiceImpl;
import eske.model.metadata.Dataset;
import eske.model.metadata.DatasetImpl;
import eske.model.metadata.IdentifierType;
import eske.model.metadata.PersistentIdentifier;
import eske.model.security.GuestUser;
import eske.model.security.User;
import eske.service.metadata.api.IdentifierService;
import eske.service.publishing.api.LocalPublishingService;
import eske.utils.ApplicationSettings;

import java.io.File;

import org.springframework.context.support.ClassPathXmlApplicationContext;

public class LocalPublishingServiceMain {
    /**
     * Both services come from the Spring context in main. run uses the publishing service first,
     * then the execution service that tracks the operation it started.
     */
    public LocalPublishingServiceMain(LocalPublishingService lps, PublishingOperationExectionService poe) {
    	this.localPublishingService = lps;
    	this.publishingOperationExecutionService = poe;
    }
    
    private LocalPublishingService localPublishingService;
    private PublishingOperationExectionService publishingOperationExecutionService;
    
    private static final String[] xmlConfigFiles = {
            "classpath:eske/applications/gateway/application-context-main.xml"
    };

    public static void main(String[] args) throws Exception {
        ClassPathXmlApplicationContext context = new ClassPathXmlApplicationContext(xmlConfigFiles);
        LocalPublishingService lps = (LocalPublishingService)context.getBean("localPublishingService");
        IdentifierService ids = (IdentifierService)context.getBean("identifierServiceImpl");
        // The key returned by localPublishingService is looked up in this service, so it must be
        // the one that runs those operations.
        PublishingOperationExectionService poe = (PublishingOperationExectionService)context.getBean("defaultThreddsPublishingOperationService");
        
        // Dataset id and directory are settings (localPublishing.datasetId, localPublishing.directory); args are not read.
        String id = ApplicationSettings.get("localPublishing.datasetId");
        String directory = ApplicationSettings.get("localPublishing.directory");
        boolean recursive = true;
        
        // The identifier is typed ID, so the setting's value is matched as a dataset id.
        PersistentIdentifier pid = new PersistentIdentifierCriteriaImpl(IdentifierType.ID, id);
        // A null lookup result is rejected by the check below.
        DatasetImpl ds = ids.getDatasetByIdentifier(pid);
        
        
        if (null == ds) {
            throw new IllegalArgumentException("Invalid dataset persistent identifier:" + id);
        }
        
        File dirFile = new File(directory);
        
        // A missing path or a regular file is rejected before any publishing starts.
        if (!(dirFile.exists() && dirFile.isDirectory())) {
            throw new IllegalArgumentException("Invalid directory:" + directory);
        }
        
        LocalPublishingServiceMain self = new LocalPublishingServiceMain(lps, poe);


        User user = GuestUser.getInstance();

        self.run(user, ds, dirFile, true);
        
    }
    
    private void run(User user, Dataset dataset, File directory, boolean recursive) throws InterruptedException {

    	String operationKey = localPublishingService.publishDirectory(user, dataset, directory, recursive);

    	PublishingOperation operation = publishingOperationExecutionService.getOperationFor(operationKey);
    	while(!operation.isComplete()) {
    		Thread.sleep(1000L);
    	}

    	// Results are printed only after completion. The cast in the shutdown that follows
    	// requires the bean to be the Impl class.
    	System.out.print(operation.getTaskResultsAsString());

    	((PublishingOperationExectionServiceImpl)publishingOperationExecutionService).shutdown();
    }
}
