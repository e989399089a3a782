package eske.main.publishing.hessian.client.pcmdi;

import eske.main.publishing.hessian.client.RemotePublishingServiceClient;
import eske.service.publishing.api.RemotePublishingService;
import eske.utils.KeystoreUtils;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.context.ApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * Calls {@code RemotePublishingServiceClient} methods using client certificate authentication via the
 * <i>client-pcmdi.xml</i> proxy factory bean definition.
 */
public class ClientCertRemotePublishingServiceClient extends RemotePublishingServiceClient {
  /**
   * Logger for this client.
   */
  private static final Log LOG = LogFactory.getLog(ClientCertRemotePublishingServiceClient.class);

  /**
   * Delegates to {@code clientCertRemotePublishingServiceProxy} in <i>client-pcmdi.xml</i>.
   * @param args the command-line arguments, ignored
   * @throws Exception when something goes wrong
   */
  public static void main(String... args) throws Exception {
    // Both stores are set before the application context is built, so the proxy obtained from it
    // is created after they are in place.
    KeystoreUtils.setTruststore("eske/applications/keystores/keystore-pcmdi-self-signed");
    KeystoreUtils.setKeystore("eske/applications/keystores/keystore-rootAdmin-pcmdi");
    ApplicationContext ctxt = new ClassPathXmlApplicationContext("classpath:eske/main/publishing/hessian/client/pcmdi/client-pcmdi.xml");
    // The bean name must match the proxy definition in client-pcmdi.xml, or getBean fails before
    // any call is made.
    RemotePublishingService service = (RemotePublishingService) ctxt.getBean("clientCertRemotePublishingServiceProxy");
    ClientCertRemotePublishingServiceClient self = new ClientCertRemotePublishingServiceClient();
    // All six calls go to the same proxy in this order; a failure in one ends the run and skips
    // the rest.
    self.createDataset(service);
    self.updateDataset(service);
    self.updateDataset(service);
    self.retractDataset(service);
    self.publishDataset(service);
    self.deleteDataset(service);
  }
}
