/*
 * Localhost variant of the client-certificate client. It sets both a trust store and a keystore
 * from the classpath, then builds the localhost Spring context. Through the client-certificate
 * proxy it runs the base client's sequence of create, two updates, retract, publish and delete.
 */
package eske.main.publishing.hessian.client.localhost;

import eske.main.publishing.hessian.client.RemotePublishingServiceClient;
import eske.service.publishing.api.RemotePublishingService;
import eske.utils.KeystoreUtils;

import org.springframework.context.ApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;

public class ClientCertRemotePublishingServiceClient extends RemotePublishingServiceClient
{
    public static void main(String... args) throws Exception
    {
        // Both stores are set before the context is created, so the proxy and every call made
        // through it see them.
        KeystoreUtils.setTruststore("eske/applications/keystores/keystore-localhost");
        KeystoreUtils.setKeystore("eske/applications/keystores/keystore-rootAdmin-ncar");
        ApplicationContext ctxt = new ClassPathXmlApplicationContext(
                "classpath:eske/main/publishing/hessian/client/localhost/client-localhost.xml");
        RemotePublishingService service = (RemotePublishingService) ctxt.getBean("clientCertRemotePublishingServiceProxy");
        ClientCertRemotePublishingServiceClient self = new ClientCertRemotePublishingServiceClient();

        self.createDataset(service);
        self.updateDataset(service);
        self.updateDataset(service);
        self.retractDataset(service);
        self.publishDataset(service);
        self.deleteDataset(service);
    }
}
