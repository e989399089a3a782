/*
 * Points KeystoreUtils at a truststore and a keystore, builds a Spring context from the localhost
 * client XML, looks up the token generation service proxy bean and passes it to the inherited
 * getTokens method.
 */
package eske.main.security.hessian.client.localhost;

import eske.main.security.RemoteAuthorizationTokenGenerationServiceClient;
import eske.service.security.api.RemoteAuthorizationTokenGenerationService;
import eske.utils.KeystoreUtils;

import org.springframework.context.ApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;

public class ClientCertRemoteAuthorizationTokenGenerationServiceClient
  extends RemoteAuthorizationTokenGenerationServiceClient {
  
  public static void main(String...s) throws Exception {
    // The truststore is a localhost keystore while the client keystore is the same one the
    // esg_ncar client uses; both are set before the context is built.
    KeystoreUtils.setTruststore("eske/applications/keystores/keystore-localhost");
    KeystoreUtils.setKeystore("eske/applications/keystores/keystore-rootAdmin-ncar");
    ApplicationContext ctxt =
      new ClassPathXmlApplicationContext("classpath:eske/main/security/hessian/client/localhost/client-localhost.xml");
    RemoteAuthorizationTokenGenerationService service = 
      (RemoteAuthorizationTokenGenerationService)ctxt.getBean("clientCertRemoteAuthorizationTokenGenerationServiceProxy");
    ClientCertRemoteAuthorizationTokenGenerationServiceClient self = 
      new ClientCertRemoteAuthorizationTokenGenerationServiceClient();
    self.getTokens(service);
  }
}
