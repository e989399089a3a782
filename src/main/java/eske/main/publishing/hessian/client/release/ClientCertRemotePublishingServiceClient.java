package eske.main.publishing.hessian.client.release;

import eske.main.publishing.hessian.client.RemotePublishingServiceClient;
import eske.service.publishing.api.RemotePublishingService;
import eske.utils.KeystoreUtils;

import org.springframework.context.ApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * Calls {@code RemotePublishingServiceClient} methods using client certificate authentication via
 * the <i>client-release.xml</i> proxy factory bean definition.
 */
public class ClientCertRemotePublishingServiceClient extends RemotePublishingServiceClient {
  /**
   * Delegates to {@code clientCertRemotePublishingServiceProxy} in <i>client-release.xml</i>.
   * @param args the command-line arguments, ignored
   * @throws Exception when something goes wrong
   */
  public static void main(String... args) throws Exception {
    // Trust store and key store are both set before the context is created, so the proxy is
    // obtained after they are in place.
    KeystoreUtils.setTruststore("eske/applications/keystores/jssecacerts");
    KeystoreUtils.setKeystore("eske/applications/keystores/keystore-rootAdmin-ncar");
    ApplicationContext ctxt = new ClassPathXmlApplicationContext("classpath:eske/main/publishing/hessian/client/release/client-release.xml");
    // The bean name must match the client certificate proxy in client-release.xml.
    RemotePublishingService service = (RemotePublishingService) ctxt.getBean("clientCertRemotePublishingServiceProxy");
    ClientCertRemotePublishingServiceClient self = new ClientCertRemotePublishingServiceClient();
    // Against this target, only the create call is made.
    self.createDataset(service);
  }
}
