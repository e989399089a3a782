package eske.main.publishing.hessian.client.prototype;

import eske.main.publishing.hessian.client.RemotePublishingServiceClient;
import eske.service.publishing.api.RemotePublishingService;
import eske.utils.KeystoreUtils;

import org.springframework.context.ApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * Calls {@code RemotePublishingServiceClient} methods using client certificate authentication via the
 * <i>client-prototype-esg.xml</i> proxy factory bean definition.
 */
public class ClientCertRemotePublishingServiceClient extends RemotePublishingServiceClient {
  /**
   * Delegates to {@code clientCertRemotePublishingServiceProxy} in <i>client-prototype-esg.xml</i>.
   * @param args the command-line arguments, ignored
   * @throws Exception when something goes wrong
   */
  public static void main(String... args) throws Exception {
    // Only a key store is set for this target; no trust store call comes before the context is
    // built.
    KeystoreUtils.setKeystore("eske/applications/keystores/keystore-rootAdmin-ncar");
    ApplicationContext ctxt = new ClassPathXmlApplicationContext("classpath:eske/main/publishing/hessian/client/prototype/client-prototype-esg.xml");
    // The bean name must match the proxy definition in client-prototype-esg.xml.
    RemotePublishingService service = (RemotePublishingService) ctxt.getBean("clientCertRemotePublishingServiceProxy");
    ClientCertRemotePublishingServiceClient self = new ClientCertRemotePublishingServiceClient();
    // The six calls share one proxy and run in this order; an exception from any of them ends the
    // run.
    self.createDataset(service);
    self.updateDataset(service);
    self.updateDataset(service);
    self.retractDataset(service);
    self.publishDataset(service);
    self.deleteDataset(service);
  }
}
