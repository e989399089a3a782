/*
 * Client that uses the non-secure proxy from the localhost Spring context to send a single
 * deleteDataset request for the base class's fixed dataset id; no trust store or keystore is set
 * first.
 */
package eske.main.publishing.hessian.client.localhost;

import eske.main.publishing.hessian.client.RemotePublishingServiceClient;
import eske.service.publishing.api.RemotePublishingService;

import java.io.IOException;

import org.springframework.context.ApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;

public class NonSecureRemotePublishingServiceClient extends RemotePublishingServiceClient
{
    public static void main(String... args) throws IOException, InterruptedException
    {
        ApplicationContext ctxt = new ClassPathXmlApplicationContext(
                "classpath:eske/main/publishing/hessian/client/localhost/client-localhost.xml");
        RemotePublishingService service = (RemotePublishingService) ctxt.getBean("nonSecureRemotePublishingServiceProxy");
        NonSecureRemotePublishingServiceClient self = new NonSecureRemotePublishingServiceClient();

        // deleteDataset does not poll, so main ends as soon as the service call returns.
        self.deleteDataset(service);
    }
}
