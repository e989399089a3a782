/*
 * Client that calls createDataset once through the basic proxy from the localhost Spring context.
 * A static initializer runs when the class loads, and so before main. It points the JVM-wide
 * javax.net.ssl trust store properties at a keystore file resolved from the classpath, so HTTPS
 * connections made afterwards use that store.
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

public class BasicRemotePublishingServiceClient extends RemotePublishingServiceClient
{
    private static final Log LOG = LogFactory.getLog(BasicRemotePublishingServiceClient.class);
    static
    {
        try
        {
            ClassLoader cloader = BasicRemotePublishingServiceClient.class.getClassLoader();
            ClassPathResource trustore = new ClassPathResource("eske/applications/keystores/keystore-localhost",
                                                               cloader);
            // getFile succeeds only when the resource is a plain file on disk, not an entry inside
            // a jar. If it fails, only the message is logged, the properties stay unset and main
            // still runs.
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
            "classpath:eske/main/publishing/hessian/client/localhost/client-localhost.xml");
        RemotePublishingService service = (RemotePublishingService) ctxt.getBean("basicRemotePublishingServiceProxy");

        BasicRemotePublishingServiceClient self = new BasicRemotePublishingServiceClient();

        self.createDataset(service);
    }
}
