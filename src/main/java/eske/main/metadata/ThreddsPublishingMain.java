/*
 * Command-line THREDDS harvester. main builds the context and runs one instance. run removes the
 * -u, -f and -perm options from the mutable instructs list, so whatever remains selects a single
 * RemotePublishingWrapper call: publish, delete or a whole command file. It then waits on every
 * returned operation key through the execution service, prints the results, shuts that service
 * down and prints counters kept in BasicAccessPointHandler's static fields. The context is closed
 * on every path.
 */
package eske.main.metadata;

import eske.metadata.complete.PublishingOperation;
import eske.metadata.complete.service.PublishingOperationExectionService;
import eske.metadata.complete.service.impl.PublishingOperationExectionServiceImpl;
import eske.metadata.harvest.thredds.RemotePublishingWrapper;
import eske.metadata.harvest.thredds.handlers.BasicAccessPointHandler;

import java.io.IOException;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.springframework.context.ApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;

public class ThreddsPublishingMain {
private static final String[] xmlConfigFiles = {
        "classpath:eske/applications/gateway/application-context-main.xml"
};
    
    
    private final ApplicationContext context;
    private final ArrayList<String> instructs;
  
    public static void main( String[] args ) throws Exception  {
    	
    	System.out.println("Harvesting start: " + new Date());
    	
        ClassPathXmlApplicationContext context = new ClassPathXmlApplicationContext( xmlConfigFiles );
        // The args are copied into an ArrayList because run removes parsed options from it; the
        // fixed-size list from Arrays.asList would reject remove.
        ThreddsPublishingMain self = new ThreddsPublishingMain(context,new ArrayList<String>(Arrays.asList(args)));
        try {
            self.run();
        } catch (Exception e) {
            // What was already submitted ends; then the publishing threads no longer keep the program running.
            ((PublishingOperationExectionServiceImpl) context.getBean("defaultThreddsPublishingOperationService")).shutdownAndWait();
            throw e;
        } finally {
            // This runs after the catch, so on failure the execution service has already been
            // waited on before its context closes.
            context.close();
        }

    }
    
    public ThreddsPublishingMain(ApplicationContext context, ArrayList<String> instructs) {
        this.context = context;
        this.instructs = instructs;
    }

    public void run() throws IOException, URISyntaxException, InterruptedException {
        RemotePublishingWrapper publishingWrapper = (RemotePublishingWrapper) this.context.getBean("publishingServiceWrapper");
        PublishingOperationExectionService publishingOperationExecutionService = 
            (PublishingOperationExectionService) this.context.getBean("defaultThreddsPublishingOperationService");

        String username = null;
        String permissionPrincipal = null;
        String permissionOperation = null;
        String commandFile = null;
        
        // "-u" takes the next element as the username. Removing at the same index twice drops the
        // flag and then the value that shifted into its place. A "-u" as the last element has no
        // value, and get throws IndexOutOfBoundsException.
        if(!instructs.isEmpty() && instructs.contains("-u")){
        	int index = instructs.indexOf("-u");
        	username = instructs.get(index+1); 
        	instructs.remove(index);
        	instructs.remove(index);
        }
        // "-f" is checked before "-perm", and only one of them is parsed. For example, [-f, x,
        // -perm, g, READ] leaves [-perm, g, READ], which no branch below accepts, so the usage
        // text is printed.
        if(!instructs.isEmpty() && instructs.contains("-f")){
        	int index = instructs.indexOf("-f");
        	commandFile = instructs.get(index+1); 
        	instructs.remove(index);
        	instructs.remove(index);
        }else if(!instructs.isEmpty() && instructs.contains("-perm")){        	
        	// "-perm" takes two values, the group and then the permission. Three removals at one
        	// index drop the flag and both values.
        	int index = instructs.indexOf("-perm");	
        	permissionPrincipal = instructs.get(index+1);        	
        	permissionOperation = instructs.get(index+2);        	        	
        	instructs.remove(index);
        	instructs.remove(index);
        	instructs.remove(index);
        }
        List<String> keys = new ArrayList<String>();
        // The remaining elements pick the action, tested in this order: one element is a catalog
        // URI; two starting with "-d" is a delete; three starting with "-version", or two of any
        // other kind, publish from a dataset; an empty list with a command file publishes that
        // file. The "-d" test must come before the plain two-element test, or [-d, id] would be
        // read as parent "-d" with URI "id".
        if(!instructs.isEmpty() && instructs.size() == 1){
        	keys.add(publishingWrapper.publishThreddsCatalogWithPermission(instructs.get(0), username, permissionPrincipal, permissionOperation));
        } else if (!instructs.isEmpty() && instructs.size() == 2 && instructs.get(0).equals("-d")) {
        	keys.add(publishingWrapper.deleteDataset(instructs.get(1)));
        } else if(!instructs.isEmpty() && instructs.size() == 3 && instructs.get(0).equals("-version")){        	
        	keys.add(publishingWrapper.publishThreddsCatalogFromDatasetWithPermission(instructs.get(2), username, instructs.get(1), permissionPrincipal, permissionOperation));
        } else if(!instructs.isEmpty() && instructs.size() == 2){        	
        	keys.add(publishingWrapper.publishThreddsCatalogFromDatasetWithPermission(instructs.get(1), username, instructs.get(0), permissionPrincipal, permissionOperation));
        } else if(instructs.isEmpty() && commandFile != null){
        	keys = publishingWrapper.publishThreddsCommandFile(commandFile, username);
        } else {
        	System.out.println("Usage:");
        	System.out.println("\tThreddsPublishingMain [-options] [Existing parent dataset id (i.e ucar.cgd.ccsm.b30.004) or the Gateway will be used] <THREDDS catalog URI>");
        	System.out.println("\t\t(Runs THREDDS publishing for one command.)");
        	System.out.println("  or\tThreddsPublishingMain [-u Username] -f <command file>"); 
        	System.out.println("\t\t(Reads in commands from the <command file> and runs THREDDS publishing for each command.");
        	System.out.println("\t\tCommand files are considered classpath resources and can contain comment lines beginning with '#'.");
        	System.out.println("\t\tExample command in a command file: -perm pcm WRITE http://datagrid.example/metadata/cgd/pcm/thredds_new/pcm.demo.thredds)");
        	System.out.println("  or\tThreddsPublishingMain\t-d <DatasetID>");
        	System.out.println("\t\t(Deletes the dataset identified by <DatasetID>\n");
        	System.out.println("Where options are:");
        	System.out.println("\t-perm <Group Name> <Permission (READ, WRITE, EXECUTE, NONE)>");
        	System.out.println("\t\tAssigns data collection harvested to the given group with the given permission.");
        	System.out.println("\t\tExample option: -perm \"CCSM\" \"READ\"\n");
        	System.out.println("\t-u <Username>");
        	System.out.println("\t\tRuns publishing operation under the user with \"Username\".");
        	System.out.println("\t\tWhen the username option is not used, the publishing operation");
        	System.out.println("\t\truns under the \"guest\" user.");
        	System.out.println("\t\tExample option: -u \"fred\"");
        }

        for(String key: keys){
        	PublishingOperation operation = publishingOperationExecutionService.getOperationFor(key);    	
        	// Keys are waited on in list order. Each check sleeps five seconds, so a finished
        	// operation can take up to that long to be noticed.
        	while(!operation.isComplete()) {
        		Thread.sleep(5000L); 
        	}	
        	System.out.print(operation.getTaskResultsAsString());
        }
        ((PublishingOperationExectionServiceImpl)publishingOperationExecutionService).shutdown();
        printStats();
        System.out.println("Harvesting complete: " + new Date());
   
    }
    
    /**
     * Prints the service names and the three counters that BasicAccessPointHandler keeps in static
     * fields, as they stand once every awaited operation has completed.
     */
    private void printStats() {
    	Iterator<String> it = BasicAccessPointHandler.serviceNameSet.iterator();
    	while(it.hasNext()) {
    		System.out.println("service: " + it.next());
    	}
    	
    	System.out.println("FAP Count: " + BasicAccessPointHandler.fileAccessPointCount);
    	System.out.println("LF Count: " + BasicAccessPointHandler.logicalFileCount);
    	System.out.println("Size 0 Count: " + BasicAccessPointHandler.sizeZeroCount);
    }

}
