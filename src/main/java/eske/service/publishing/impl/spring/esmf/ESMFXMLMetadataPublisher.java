/*
 * Command-line harvester. When the class loads, it builds a Spring context from one classpath
 * configuration and takes three beans from it. main checks those beans, creates one shared
 * harvester and walks the arguments. Each argument is tried first as a classpath resource, then as
 * a filesystem file, then as a directory whose .xml entries are harvested in listing order. Every
 * file goes through loadAndHarvest, which loads before it harvests. An XML load or validation
 * failure skips the rest of that argument only, while an IOException ends main.
 */
package eske.service.publishing.impl.spring.esmf;

import eske.service.metadata.api.MetadataService;
import eske.service.metadata.api.curator.CuratorMetadataService;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;

import javax.xml.parsers.FactoryConfigurationError;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.core.io.ClassPathResource;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.util.Assert;
import org.xml.sax.SAXException;

/**
 * Harvests ESMF XML model documents into the metadata service.
 */
public class ESMFXMLMetadataPublisher {

	private final static Log LOG = LogFactory.getLog(ESMFXMLMetadataPublisher.class);

	private final static String[] xmlConfigFiles = { "classpath:eske/applications/gateway/application-context-main.xml" };
	/**
	 * Built during class initialization, before main runs, so a failing configuration stops the
	 * program before any argument is read.
	 */
	private final static ClassPathXmlApplicationContext context = new ClassPathXmlApplicationContext(xmlConfigFiles);

	private final static CuratorMetadataService curatorMetadataService = (CuratorMetadataService) context
			.getBean("curatorMetadataService");
	private final static MetadataService metadataService = (MetadataService) context.getBean("metadataService");
	private final static PlatformTransactionManager transactionManager = (PlatformTransactionManager) context
			.getBean("transactionManager");

	/**
	 * Assigned in main before the first call to loadAndHarvest, which relies on it; the same
	 * instance is reused for every file.
	 */
	private static ESMFXMLMetadataHarvester harvester;

	private static void loadAndHarvest(File xmlFile) throws SAXException, IOException {
		harvester.loadXML(xmlFile);
		harvester.harvestModelComponent();
		LOG.info("File harvested: " + xmlFile.getAbsolutePath());
	}

	public static void main(String[] args) throws ParserConfigurationException, FactoryConfigurationError, IOException {

		Assert.notNull(curatorMetadataService);
		Assert.notNull(metadataService);
		Assert.notNull(transactionManager);

		if (args.length == 0) {
			LOG.fatal("No files or directories were specified for harvesting.");
			return;
		}

		harvester = new ESMFXMLMetadataHarvester(metadataService, curatorMetadataService, transactionManager);

		for (String xmlFile : args)
			try {
				ClassPathResource cpr = new ClassPathResource(xmlFile);

				// A name found on the classpath wins over a filesystem path with the same text;
				// getFile needs the resource to resolve to a plain file on disk.
				if (cpr.exists()) {
					LOG.info("Loading XML from classpath: " + xmlFile);
					loadAndHarvest(cpr.getFile());
				} else {
					File fileXML = new File(xmlFile);
					if (fileXML.exists()) {
						if (fileXML.isFile()) {
							LOG.info("Loading XML from file: " + xmlFile);
							loadAndHarvest(fileXML);
						} else if (fileXML.isDirectory()) {

							LOG.info("Loading XML from directory: " + xmlFile);
							File[] fileList = fileXML.listFiles(new FilenameFilter() {
								public boolean accept(File dir, String name) {
									return name.endsWith(".xml");
								}
							});

							for (File f : fileList) {
								LOG.info("Loading XML from file: " + f.getAbsolutePath());
								loadAndHarvest(f);
							}
						}
					} else
						LOG.error("File or directory not found: " + xmlFile);
				}
			} catch (SAXException se) {
				LOG.warn("An XML file did not load or validate properly.");
				LOG.warn(se);
			}
	}
}
