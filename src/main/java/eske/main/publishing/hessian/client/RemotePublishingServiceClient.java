/*
 * Shared base for the command-line clients that drive a RemotePublishingService proxy; subclasses
 * supply the proxy and choose which of these operations to call. Every operation works on fixed
 * dataset identifiers and on a catalog URI read from application settings when an instance is
 * created. The job-based calls (createDataset and the deprecated publish, delete and retract)
 * start an operation, then poll its status every five seconds until it is no longer PROCESSING,
 * logging each status. The other calls are single requests that return without waiting. Being
 * abstract, the class is only used through its subclasses.
 */
package eske.main.publishing.hessian.client;

import eske.model.metadata.PublishedState;
import eske.service.publishing.api.RemotePublishingService;
import eske.utils.ApplicationSettings;
import eske.utils.JobExecutor;

import org.apache.commons.lang.NotImplementedException;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public abstract class RemotePublishingServiceClient
{
    private static final Log LOG = LogFactory.getLog(RemotePublishingServiceClient.class);
    // The catalog, named http://catalog.example/metadata/thredds/dataset-004/dataset-004.lnd.hist_small.thredds
    // in the code, is a setting (a local catalog for runs here).
    private final String uri = ApplicationSettings.get("remoting.client.publishing.catalogURI");
    /**
     * datasetId is the target of delete, retract, publish and the deprecated delete and retract;
     * parentDatasetId is the parent that createDataset and the deprecated publish work under.
     */
    private final String datasetId = "ucar.cgd.ccsm.b30.009.atm.hist.monthly_ave";
    private final String parentDatasetId = "ucar.cgd.ccsm.b30.004";
    /**
     * Passed unchanged as the recursion level of createDataset; the deprecated publish passes 1
     * instead.
     */
    private static final int recurseLevel = -1;
    /**
     * createDataset asks for the new datasets to start in the PUBLISHED state, sent by its name.
     */
    private static final String initialState = PublishedState.PUBLISHED.getName();
    private static final String changeMessage = "Publishing Dataset";
    /**
     * cancel always sends this fixed handle rather than an id returned by a started job.
     */
    private static final String operationHandle = "invalidHandle";

    protected void createDataset(RemotePublishingService service) throws InterruptedException
    {
        // The returned id names the asynchronous job and is the key for both the status polls and
        // the final result.
        String id = service.createDataset(parentDatasetId, uri, recurseLevel, initialState);
        boolean done = false;
        while (!done)
        {
            // Sleeping before the first poll means even a job that finishes at once is checked
            // only after five seconds; the loop keeps polling until the state changes.
            Thread.sleep(5000);
            String status = service.getPublishingStatus(id);
            LOG.info(status);
            // Status comes back as a string, so it is compared with the enum constant's name; any
            // state other than PROCESSING ends the loop.
            if (!status.equals(JobExecutor.State.PROCESSING.name()))
                done = true;
        }
        // Fetched only after polling stops, so the logged result is the one for the finished job.
        LOG.info(service.getPublishingResult(id));
    }

    protected void updateDataset(RemotePublishingService service) throws InterruptedException
    {
        throw new NotImplementedException();
    }

    protected void deleteDataset(RemotePublishingService service) throws InterruptedException
    {
        // The true flag and the change message are passed straight to the service; this call does
        // not poll.
        service.deleteDataset(datasetId, true, changeMessage);
    }

    protected void retractDataset(RemotePublishingService service) throws InterruptedException
    {
        service.retractDataset(datasetId, changeMessage);
    }

    protected void publishDataset(RemotePublishingService service) throws InterruptedException
    {
        service.publishDataset(datasetId, changeMessage);
    }

    
    protected void cancel(RemotePublishingService service) throws InterruptedException
    {
        service.cancel(operationHandle);
    }    
    
    @Deprecated
    protected void publish(RemotePublishingService service) throws InterruptedException
    {
        // Deprecated form: publishes the catalog with depth 1 and polls a typed Status object
        // instead of a status string.
        String id = service.publishThreddsCatalog(parentDatasetId, uri, 1, true);
        boolean done = false;
        while (!done)
        {
            Thread.sleep(5000);
            JobExecutor.Status status = service.getStatus(id);
            LOG.info(status);
            // Compares the State enum value directly rather than its name.
            if (!status.getState().equals(JobExecutor.State.PROCESSING))
                done = true;
        }
    }

    @Deprecated
    protected void delete(RemotePublishingService service) throws InterruptedException
    {
        String id = service.deleteThreddsCatalog(datasetId);
        boolean done = false;
        while (!done)
        {
            Thread.sleep(5000);
            JobExecutor.Status status = service.getStatus(id);
            LOG.info(status);
            if (!status.getState().equals(JobExecutor.State.PROCESSING))
                done = true;
        }
    }

    @Deprecated
    protected void retract(RemotePublishingService service) throws InterruptedException
    {
        String id = service.unpublishThreddsCatalog(datasetId);
        boolean done = false;
        while (!done)
        {
            Thread.sleep(5000);
            JobExecutor.Status status = service.getStatus(id);
            LOG.info(status);
            if (!status.getState().equals(JobExecutor.State.PROCESSING))
                done = true;
        }
    }
}
