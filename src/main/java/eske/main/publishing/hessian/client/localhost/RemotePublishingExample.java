/*
 * Stand-alone example, not a subclass of the shared client, that publishes each catalog URI listed
 * in a comma-separated setting under one fixed parent dataset. It sets the trust store and
 * keystore, builds the localhost Spring context and takes the non-secure proxy. It publishes the
 * catalogs one after another, waiting for each job to leave PROCESSING before starting the next.
 */
package eske.main.publishing.hessian.client.localhost;

import eske.service.publishing.api.RemotePublishingService;
import eske.utils.ApplicationSettings;
import eske.utils.JobExecutor;
import eske.utils.KeystoreUtils;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.context.ApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.util.StringUtils;

public class RemotePublishingExample
{
    private static final Log LOG = LogFactory.getLog(RemotePublishingExample.class);

    // The catalogs, named http://thredds.example/catalog/narccap.crcm.cgcm3-current.table1.xml and
    // ...table2.xml in the code, are a setting (comma-separated; local catalogs for runs here).
    private static final String[] uris = 
    StringUtils.tokenizeToStringArray(ApplicationSettings.get("remoting.client.publishing.exampleCatalogURIs"), ",");
    private final String parentDatasetId = "narccap.crcm.output";

    public static void main( final String... args ) throws Exception
    {
        KeystoreUtils.setTruststore( "eske/applications/keystores/keystore-localhost" );
        KeystoreUtils.setKeystore( "eske/applications/keystores/keystore-rootAdmin-ncar" );
        ApplicationContext ctxt = new ClassPathXmlApplicationContext(
            "classpath:eske/main/publishing/hessian/client/localhost/client-localhost.xml" );
        RemotePublishingService service = (RemotePublishingService)ctxt.getBean( "nonSecureRemotePublishingServiceProxy" );
        RemotePublishingExample self = new RemotePublishingExample();

        // tokenizeToStringArray trims each token and drops empty ones, so a setting of "a, ,b"
        // yields two URIs, and an empty setting means the loop does nothing.
        for( int i = 0; i < uris.length; i++ )
            self.publish( service, uris[i] );
    }

    protected void publish( final RemotePublishingService service, final String uri ) throws InterruptedException
    {
        // Depth 1 and the true flag go to the service unchanged; the returned job id is what the
        // loop below polls.
        String id = service.publishThreddsCatalog( parentDatasetId, uri, 1, true );
        boolean done = false;
        while( !done )
        {
            Thread.sleep( 5000 );
            JobExecutor.Status status = service.getStatus( id );
            LOG.info( status );
            // Any state but PROCESSING ends the wait, so a failed job also lets the next catalog
            // start.
            if( !status.getState().equals( JobExecutor.State.PROCESSING ) ) done = true;
        }
    }
}
