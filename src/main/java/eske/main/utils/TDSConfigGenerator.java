/*
 * Builds a THREDDS catalog XML file listing a dataset's files that are served through the TDS data
 * access capability. main first parses the command line into the static outputFileName and
 * configProperties, then loads the Spring context, fetches the "tdsConfig" bean, hands it the
 * context and calls run. run pulls its services from that context, applies any property overrides,
 * builds the catalog header, and then does the lookup and writing inside one transaction. The
 * files come from getLogicalFiles, which throws here, so a subclass must override it for a run
 * that finds a starting dataset.
 */
package eske.main.utils;

import eske.dao.metadata.api.DataAccessRepository;
import eske.model.metadata.DatasetImpl;
import eske.model.metadata.IdentifierType;
import eske.model.metadata.PersistentIdentifier;
import eske.model.metadata.PersistentIdentifierImpl;
import eske.model.metadata.activities.project.ProjectImpl;
import eske.model.metadata.dataaccess.DataAccessCapabilityTypeImpl;
import eske.model.metadata.dataaccess.FileAccessPoint;
import eske.model.metadata.inventory.LogicalFileImpl;
import eske.service.impl.spring.AbstractTransactionalService;
import eske.service.metadata.api.MetadataService;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.Set;

import org.springframework.context.ApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.support.TransactionCallbackWithoutResult;
import org.springframework.transaction.support.TransactionTemplate;
import org.springframework.util.Assert;

/**
 * Generates a THREDDS catalog file from the TDS file access points of a dataset.
 */
public class TDSConfigGenerator 
extends AbstractTransactionalService 
{
	/** The default nested XML configuration files. */
    private static final String[] 	xmlConfigFiles = new String[] 
    {
    	"classpath:eske/applications/gateway/application-context-main.xml",
        "classpath:eske/main/utils/tds-config-generator-context.xml"
    };
    
	/**
	 * Stays null until setContext or the one-argument constructor sets it, and run dereferences it
	 * at once, so it must be set before run is called.
	 */
	private ApplicationContext		context = null;		
	private MetadataService 		metadataService;
	private DataAccessRepository 	dataAccessRepository;
	
	/**
	 * These defaults feed the catalog header; Spring setters or the properties file loaded by -c
	 * can replace them before run builds xmlHead.
	 */
	private String					catalogName = 			"CADIS Root";
	private String					datasetRootPath = 		"cadis"; 
	private String					datasetRootLocation = 	"/datazone/esg-cdp/cadis/"; 
	private String					datasetId = 			"CADIS ROOT";
	private String					datasetName = 			"CADIS Root";
	/**
	 * Built in run only after the property overrides are applied, so the header always reflects
	 * the final values.
	 */
	private String					xmlHead;
	/**
	 * Closes the outer dataset and catalog elements that xmlHead opens; the per-file dataset
	 * entries are written between the two.
	 */
	private String					xmlFoot = 				"</dataset>\r\n</catalog>";
	
	/**
	 * Null unless -c was given, in which case run keeps the field values unchanged.
	 */
	private static Properties		configProperties = 		null;
	/**
	 * Static so that main can set it before the bean exists. Because run applies the properties
	 * afterwards, an outputFileName property beats -o: "-o /a -c f" with outputFileName=/b in f
	 * writes to /b.
	 */
	private static String			outputFileName = 		"/tmp/tds-config-generator-output.xml";
	
	/**
	 * Returns context.
	 * 
	 * @return the context.
	 */
	public ApplicationContext getContext() {
		return context;
	}

	/**
	 * Sets context.
	 * 
	 * @param context the context to set.
	 */
	public void setContext(ApplicationContext context) {
		this.context = context;
	}
	
	/**
	 * @param args
	 * @throws Exception 
	 */
	public static void main(String[] args) throws Exception {
		// Must run before the context is built, because with no arguments or with -h it prints
		// usage and ends the JVM.
		initArgs(args);
		
    	ClassPathXmlApplicationContext context = new ClassPathXmlApplicationContext(xmlConfigFiles);
    	TDSConfigGenerator configGenerator = (TDSConfigGenerator)context.getBean("tdsConfig");
    	configGenerator.setContext(context);
    	
    	configGenerator.run(); 
	}
	
	/**
	 * Initialize args for this test driver.
	 * 
	 * @param args
	 * @throws IOException
	 */
	private static void initArgs(String[] args) throws IOException {
		// An empty argument list is treated like -h.
		if (args.length > 0) {
			int index = 0;
			
			// index follows the loop position, so an option's value is read from args[index + 1].
			// The value is also visited as an argument itself but is ignored unless it equals a
			// flag. A flag given last with no value raises ArrayIndexOutOfBoundsException.
			for (String arg : args) {
				// printUsage exits, so no argument after -h is processed.
				if (arg.equals("-h")) {
					printUsage();
				}
				else if (arg.equals("-o")) {
					// A repeated -o overwrites the earlier value, so the last one wins.
					outputFileName = args[index + 1];
				}
				else if (arg.equals("-c")) {
					String configFile = args[index + 1];
					// Load properties for test driver from property file.
					configProperties = new Properties();
					FileInputStream configStream = new FileInputStream(configFile);
					// The finally block closes the stream even when load fails on a malformed
					// file.
					try {
						configProperties.load(configStream);
					} finally {
						configStream.close();
					}
				}
				index++;
			}
		}
		else {
			printUsage();
		}
	}

	// Local convenience methods.
	private static void printUsage() {
		System.out.println("Usage: TDSConfigGenerator -o <outputFile> -c <configFile> | -h");
		System.out.println("\t -o <outputFile> Thredds catalog file name");
		System.out.println("\t -c <configFile> Configuration properties file name");
		System.out.println("\t-h this help message");
		
		// Ends the JVM with status -2 rather than returning, so callers never continue past a
		// usage message.
		System.exit(-2);
	}	
	
	/**
	 * "&" is replaced first so the entities added by the later replacements are not escaped again:
	 * "a<b" becomes "a&lt;b", not "a&amp;lt;b".
	 */
	private static String escapeXml(String value) {
		return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&apos;");
	}
	
	public TDSConfigGenerator(ApplicationContext context) {
		this.context = context;
	}
	public TDSConfigGenerator() {
	}
	public void run() {		
		// The context must define beans named "transactionManager", "metadataService" and
		// "hibernateDataAccessRepositoryImpl", or getBean throws before any output is written.
		PlatformTransactionManager transactionManager = (PlatformTransactionManager)context.getBean("transactionManager");
		TransactionTemplate transactionTemplate = new TransactionTemplate(transactionManager);

		// Get configured services from Spring context.
		metadataService = (MetadataService)context.getBean("metadataService");
		dataAccessRepository = (DataAccessRepository)context.getBean("hibernateDataAccessRepositoryImpl");
		
		// Any configuration from properties file overrides defaults.
		if (configProperties != null) {
			// get is tested for null so that only keys present in the file override a value; keys
			// that are absent keep the current value.
			if (configProperties.get("catalogName") != null) {
				catalogName = (String)configProperties.get("catalogName");
			}
			if (configProperties.get("datasetId") != null) {
				datasetId = configProperties.getProperty("datasetId");
			}
			if (configProperties.get("datasetName") != null) {
				datasetName = configProperties.getProperty("datasetName");
			}
			if (configProperties.get("datasetRootLocation") != null) {
				datasetRootLocation = configProperties.getProperty("datasetRootLocation");
			}
			if (configProperties.get("datasetRootPath") != null) {
				datasetRootPath = configProperties.getProperty("datasetRootPath");
			}
			if (configProperties.get("outputFileName") != null) {
				outputFileName = configProperties.getProperty("outputFileName");
			}
		}

		// The header values are inserted as given, while the per-file values below pass through
		// escapeXml.
		xmlHead = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\r\n" +
				"<catalog\txmlns=\"http://www.unidata.ucar.edu/namespaces/thredds/InvCatalog/v1.0\"\r\n" +
				"\t\txmlns:xlink=\"http://www.w3.org/1999/xlink\"\r\n" +
				"\t\txmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"\r\n" +
				"\t\txsi:schemaLocation=\"http://www.unidata.ucar.edu/namespaces/thredds/InvCatalog/v1.0 http://www.unidata.ucar.edu/schemas/thredds/InvCatalog.1.0.xsd\"\r\n" +
				"\t\tname=\"" + catalogName + "\">" + "\r\n" + 
				
				"<datasetRoot path=\"" + datasetRootPath + "\" location=\"" + datasetRootLocation + "\" />" + "\r\n" +
				"<dataset ID=\"" + datasetId + "\" name=\"" + datasetName + "\" harvest=\"true\">" + "\r\n" +
				"\t<service name=\"HTTPServer\" serviceType=\"HTTPServer\" base=\"/thredds/fileServer/\" />" + "\r\n";
		
	    // The lookups, the traversal of the entities' file relations and the file writing all
	    // happen within this single transaction.
	    transactionTemplate.execute(new TransactionCallbackWithoutResult() 
	    {
	        protected void doInTransactionWithoutResult(TransactionStatus status) 
	        {			
				DatasetImpl	startingDataset = null;
				ProjectImpl	startingProject = null;
				
				// Find starting project or dataset...
				PersistentIdentifier persistentId = new PersistentIdentifierImpl(datasetId, IdentifierType.ID);
				// The lookup is by an identifier of type ID; the project lookup by datasetName
				// happens only when no dataset matches.
				startingDataset = metadataService.getIdentifierService().getDatasetByIdentifier(persistentId);
				if (startingDataset == null) {
					startingProject = metadataService.findProjectByName(datasetName);
				}
				
				// Assert.isTrue throws IllegalArgumentException when neither lookup found
				// anything, so nothing is written in that case.
				Assert.isTrue(startingDataset != null || startingProject != null, "A starting project or dataset is needed.");
							
				List<DatasetImpl> datasets = new ArrayList<DatasetImpl>();
				List<LogicalFileImpl> logicalFiles = new ArrayList<LogicalFileImpl>();
				// Only a starting dataset contributes files; starting from a project leaves the
				// list empty, so the catalog holds just the header and footer.
				if (startingDataset != null) {
					logicalFiles.addAll(getLogicalFiles(startingDataset));
				}
				
				List<FileAccessPoint> fileAccesses = new ArrayList<FileAccessPoint>();
				// The TDS capability type is fetched once and then compared with equals against
				// each access point's type.
				DataAccessCapabilityTypeImpl capabilityType = (DataAccessCapabilityTypeImpl)dataAccessRepository.findDataAccessCapabilityTypeBy("TDS");
				
				for (LogicalFileImpl file : logicalFiles) {
					fileAccesses.addAll(file.getFileAccessPoints());
				}
				
				System.out.println("FAP Count: " + fileAccesses.size());
				
				Writer writer = null;
				int tdsAccesses = 0;
				try {
					// Creates or truncates the output file; an IOException while opening or
					// writing exits the JVM with status -1.
					writer = new OutputStreamWriter(new FileOutputStream(outputFileName), "UTF-8");
					writer.write(xmlHead);
					for (FileAccessPoint fap : fileAccesses) {
						// Non-TDS access points are skipped. tdsAccesses counts every TDS match,
						// including entries later dropped by the catch below.
						if (fap.getDataAccessCapability().getType().equals(capabilityType)) {
							tdsAccesses++;
							// Any exception in this block drops only the current entry, and the
							// loop goes on to the next access point.
							try {
								// Generate catalog entries.
								String fullURI = fap.getAccessURI().toString();
								String baseURI = fap.getDataAccessCapability().getBaseURI().toString();
								String urlPath = null;
								String id = fap.getLogicalFile().getIdentifierOfTypeId().getPersistentIdentifier();
								String name = null;
								
								// The URL path is the part of the access URI after the base URI.
								int idx = fullURI.indexOf(baseURI);
								if (idx != -1) {
									urlPath = fullURI.substring(idx + baseURI.length());
								}
								
								id = escapeXml(id);
								name = escapeXml(fap.getFileName().toString());
								urlPath = escapeXml(urlPath);
								
								writer.write("\t<dataset  ID=\"");
								writer.write(id);
								writer.write("\" name=\"");
								writer.write(name);
								writer.write("\"\r\n\turlPath=\"");
								writer.write(urlPath);
								writer.write("\"\r\n\tserviceName=\"HTTPServer\">\r\n");
								writer.write("\t</dataset>\r\n");
							} catch (Exception e) {
								// Bad entry; skip it.
							}
						}
					}
					writer.write(xmlFoot);
					writer.close();
				} catch (IOException ioe) {
					System.err.println("Can't open output file: " + ioe);
					System.exit(-1);
				}
				
				// Compare this count with the "FAP Count" printed earlier to see how many access
				// points were TDS.
				System.out.println("TDS FAP Count: " + tdsAccesses);
	        }
	    });		
	}
	
	protected Set<LogicalFileImpl> getLogicalFiles(DatasetImpl parentDataset) {
		// Always throws; a subclass overrides it to supply the dataset's logical files, and run
		// calls it only when a starting dataset was found.
		throw new IllegalArgumentException("getLogicalFiles: ERROR: Implementation required to run.");
	}
	
	/**
	 * Returns catalogName.
	 * 
	 * @return the catalogName.
	 */
	public String getCatalogName() {
		return catalogName;
	}
	/**
	 * Sets catalogName.
	 * 
	 * @param catalogName the catalogName to set.
	 */
	public void setCatalogName(String catalogName) {
		this.catalogName = catalogName;
	}
	/**
	 * Returns datasetRootPath.
	 * 
	 * @return the datasetRootPath.
	 */
	public String getDatasetRootPath() {
		return datasetRootPath;
	}
	/**
	 * Sets datasetRootPath.
	 * 
	 * @param datasetRootPath the datasetRootPath to set.
	 */
	public void setDatasetRootPath(String datasetRootPath) {
		this.datasetRootPath = datasetRootPath;
	}
	/**
	 * Returns datasetRootLocation.
	 * 
	 * @return the datasetRootLocation.
	 */
	public String getDatasetRootLocation() {
		return datasetRootLocation;
	}
	/**
	 * Sets datasetRootLocation.
	 * 
	 * @param datasetRootLocation the datasetRootLocation to set.
	 */
	public void setDatasetRootLocation(String datasetRootLocation) {
		this.datasetRootLocation = datasetRootLocation;
	}
	/**
	 * Returns datasetId.
	 * 
	 * @return the datasetId.
	 */
	public String getDatasetId() {
		return datasetId;
	}
	/**
	 * Sets datasetId.
	 * 
	 * @param datasetId the datasetId to set.
	 */
	public void setDatasetId(String datasetId) {
		this.datasetId = datasetId;
	}
	/**
	 * Returns datasetName.
	 * 
	 * @return the datasetName.
	 */
	public String getDatasetName() {
		return datasetName;
	}
	/**
	 * Sets datasetName.
	 * 
	 * @param datasetName the datasetName to set.
	 */
	public void setDatasetName(String datasetName) {
		this.datasetName = datasetName;
	}
	/**
	 * Returns outputFileName.
	 * 
	 * @return the outputFileName.
	 */
	public String getOutputFileName() {
		return outputFileName;
	}
	/**
	 * Sets outputFileName.
	 * 
	 * @param outputFileName the outputFileName to set.
	 */
	public void setOutputFileName(String outputFileName) {
		// Writes the static field, so the change affects every instance, and a properties file
		// read later by run still overrides it.
		TDSConfigGenerator.outputFileName = outputFileName;
	}	
}
