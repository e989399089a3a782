/*
 * Runs the base client's dataset lifecycle against a remote publishing service through a
 * client-certificate proxy. It installs a keystore from the classpath, loads the curator Spring
 * context and fetches the proxy bean. It then calls create, update twice, retract, publish and
 * delete, in that order, on one client instance.
 */
package eske.main.publishing.hessian.client.curator;

import eske.main.publishing.hessian.client.RemotePublishingServiceClient;
import eske.service.publishing.api.RemotePublishingService;
import eske.utils.KeystoreUtils;

import org.springframework.context.ApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;

public class ClientCertRemotePublishingServiceClient extends RemotePublishingServiceClient
{

    public static void main( String... args ) throws Exception
    {
        // Set before the context is built, so it is in place before any proxy bean exists or any
        // call is made.
        KeystoreUtils.setKeystore( "eske/applications/keystores/keystore-rootAdmin-ncar" );
        ApplicationContext ctxt = new ClassPathXmlApplicationContext(
            "classpath:eske/main/publishing/hessian/client/curator/client-curator-esg.xml" );
        RemotePublishingService service = (RemotePublishingService)ctxt.getBean( "clientCertRemotePublishingServiceProxy" );
        ClientCertRemotePublishingServiceClient self = new ClientCertRemotePublishingServiceClient();

        self.createDataset( service );
        self.updateDataset( service );
        self.updateDataset( service );
        self.retractDataset( service );
        self.publishDataset( service );
        self.deleteDataset( service );
    }
}
