/*
 * Runs one full synchronization pass and reinitializes the facet service only when the pass
 * changed something. Any exception from either call is printed and handed to the exception
 * handling service, so execute returns normally and still logs the elapsed time.
 */
package eske.service.query.impl.harvest;

import eske.exceptions.UnhandledException;
import eske.service.messaging.ExceptionHandlingService;
import eske.service.query.api.FacetService;
import eske.service.query.api.RDFsynchronizer;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

/**
 * Class that synchronizes in a periodic fashion the output of metadata service (running on top of
 * the relational database) with the triple store.
 *
 */
public class RDFsynchronizerJob
{
	private final RDFsynchronizer synchronizer;
	private final FacetService facetService;
	private final ExceptionHandlingService errorReportingService;
	private static final Log LOG = LogFactory.getLog(RDFsynchronizerJob.class);

	@Autowired
	public RDFsynchronizerJob
    (
		@Qualifier("rdfSynchronizer")
		RDFsynchronizer synchronizer,
		FacetService facetService,
        ExceptionHandlingService errorReportingService
    )
	{
		this.synchronizer = synchronizer;
		this.facetService = facetService;
	    this.errorReportingService = errorReportingService;
	}

	public void execute()
	{
		long start = System.currentTimeMillis();
		LOG.info("Starting RDF harvesting");
		try
		{
			int count = this.synchronizer.synchronize();
			// A zero count means nothing was inserted or deprecated, so the facets are left as
			// they are.
			if (count > 0)
			{
				this.facetService.init();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		    this.errorReportingService.handledException(new UnhandledException(e));
		}
		long stop = System.currentTimeMillis();
		// Integer division, so 1999 ms logs as 1 secs.
		LOG.info("Ending RDF harvesting, elapsed time="+((stop-start)/1000)+" secs");
	}
}
