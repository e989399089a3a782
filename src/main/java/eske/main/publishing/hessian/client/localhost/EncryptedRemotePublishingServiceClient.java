/*
 * Client that calls createDataset once through the encrypted proxy. Like the basic client, its
 * static initializer sets the JVM-wide trust store system properties from a classpath keystore
 * when the class loads. If the file cannot be resolved it logs only the message. main then builds
 * a Spring context and takes the proxy bean from it.
 */
package eske.main.publishing.hessian.client.localhost;

import eske.main.publishing.hessian.client.RemotePublishingServiceClient;
import eske.service.publishing.api.RemotePublishingService;

import java.io.IOException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.context.ApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.core.io.ClassPathResource;

public class EncryptedRemotePublishingServiceClient extends RemotePublishingServiceClient
{
    private static final Log LOG = LogFactory.getLog(EncryptedRemotePublishingServiceClient.class);

    /**
     * Static initializers run once per class load and before main, so the properties are in place
     * before any connection; System.setProperty changes them for the whole JVM.
     */
    static
    {
        try
        {
            ClassLoader cloader = EncryptedRemotePublishingServiceClient.class.getClassLoader();
            ClassPathResource trustore = new ClassPathResource("eske/applications/keystores/keystore-localhost",
                                                               cloader);
            System.setProperty("javax.net.ssl.trustStore", trustore.getFile().getAbsolutePath());
            System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
        }
        catch (Exception e)
        {
            LOG.error(e.getMessage());
        }
    }

    public static void main(String... args) throws IOException, InterruptedException
    {
        ApplicationContext ctxt = new ClassPathXmlApplicationContext(
            "classpath:eske/main/hessian/client/localhost/client-localhost.xml");
        RemotePublishingService service = (RemotePublishingService) ctxt.getBean("encryptedRemotePublishingServiceProxy");
        EncryptedRemotePublishingServiceClient self = new EncryptedRemotePublishingServiceClient();
        self.createDataset(service);
    }
}
