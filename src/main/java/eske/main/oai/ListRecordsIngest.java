/*
 * Command-line entry point that harvests OAI records from a base URL in a given metadata format.
 * The harvest covers the span from the Epoch date to the moment of the run, and can be capped by a
 * record count and limited to one set. It builds the Spring context, takes the harvester and
 * triple-store beans from it and runs one harvest. It then shuts the triple store down and closes
 * the context in nested finally blocks, so both steps run even when one of them fails.
 */
package eske.main.oai;

import eske.service.oai.exceptions.OaiHarvesterException;
import eske.service.oai.harvester.api.OaiHarvesterService;
import eske.service.query.api.QueryException;
import eske.service.query.api.TripleStoreService;
import eske.utils.Epoch;

import java.io.IOException;
import java.net.URL;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.util.Assert;

public class ListRecordsIngest
{
	private static String[] configLocations = { "classpath:eske/applications/gateway/application-context-main.xml" };

	public static void main( String[] args ) throws OaiHarvesterException, QueryException, IOException
	{
		Assert.notNull( args );
		Assert.isTrue( args.length > 1, "Arguments: OAI URL (or local file), metadata format, [max records], [setSpec]" );
		URL baseURL = new URL( args[0] );
		String metadataFormat = args[1];
		int maxRecords = Integer.MAX_VALUE;
		// Without a third argument the cap stays at Integer.MAX_VALUE; a non-numeric value makes
		// parseInt throw before any context is built.
		if( args.length >= 3 ) maxRecords = Integer.parseInt( args[2] );
		Set<String> sets = new HashSet<String>();
		// With no fourth argument an empty set is passed on.
		if( args.length >= 4 ) sets.add( args[3] );

		// Harvest all records
		Date startDate = Epoch.getDate();
		Date stopDate = new Date();

		ClassPathXmlApplicationContext context = new ClassPathXmlApplicationContext( configLocations );
		OaiHarvesterService oaiHarvesterService = (OaiHarvesterService)context.getBean( "oaiHarvesterService" );
		TripleStoreService tripleStoreService = (TripleStoreService)context.getBean( "sesameService" );

		try
		{
			oaiHarvesterService.harvest( baseURL, metadataFormat, startDate, stopDate, sets, maxRecords );
		}
		finally
		{
			// Runs whether or not harvest throws.
			try
			{
				tripleStoreService.shutdown();
			}
			finally
			{
				context.close();
			}
		}
	}
}
