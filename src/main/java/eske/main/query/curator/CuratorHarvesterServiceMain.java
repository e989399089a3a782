/*
 * Starts the gateway Spring context from its main XML file, fetches the curator RDF synchronizer
 * bean and runs a single synchronization.
 */
package eske.main.query.curator;

import eske.service.query.api.RDFsynchronizer;

import org.springframework.context.support.ClassPathXmlApplicationContext;

public class CuratorHarvesterServiceMain {

	private static String[] configLocations = {
		"classpath:eske/applications/gateway/application-context-main.xml",	
	};	
	public static void main(String[] args) throws Exception {		
		ClassPathXmlApplicationContext applicationContext = new 
		  ClassPathXmlApplicationContext(configLocations);
		// The cast fails with ClassCastException if the bean has another type.
		RDFsynchronizer rdfSynchronizer =
			(RDFsynchronizer)applicationContext.getBean("curatorRdfSynchronizer");
		rdfSynchronizer.synchronize();
	}
}
