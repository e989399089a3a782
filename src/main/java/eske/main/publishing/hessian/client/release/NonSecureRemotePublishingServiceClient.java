package eske.main.publishing.hessian.client.release;

import eske.main.publishing.hessian.client.RemotePublishingServiceClient;
import eske.service.publishing.api.RemotePublishingService;

import java.io.IOException;

import org.springframework.context.ApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * Calls {@code RemotePublishingServiceClient} methods without authentication via the
 * <i>client-release.xml</i> proxy factory bean definition.
 */
public class NonSecureRemotePublishingServiceClient extends RemotePublishingServiceClient {
  /**
   * Delegates to {@code nonSecureRemotePublishingServiceProxy} in <i>client-release.xml</i>.
   * @param args the command-line arguments, ignored
   * @throws IOException when an I/O error occurs
   * @throws InterruptedException when the thread is interrupted
   */
  public static void main(String... args) throws IOException, InterruptedException {
    // No key store or trust store is set, and the proxy reads the same client-release.xml as the
    // client certificate client.
    ApplicationContext ctxt = new ClassPathXmlApplicationContext("classpath:eske/main/publishing/hessian/client/release/client-release.xml");
    RemotePublishingService service = (RemotePublishingService) ctxt.getBean("nonSecureRemotePublishingServiceProxy");
    // main declares only IOException and InterruptedException, so the inherited createDataset can
    // throw no other checked exception.
    NonSecureRemotePublishingServiceClient self = new NonSecureRemotePublishingServiceClient();
    self.createDataset(service);
  }
}
