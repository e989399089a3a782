/*
 * Points KeystoreUtils at a truststore and a keystore, builds a Spring context from the esg_ncar
 * client XML, looks up the token generation service proxy bean and hands it to getTokens inherited
 * from the base client.
 */
package eske.main.security.hessian.client.esg_ncar;

import eske.main.security.RemoteAuthorizationTokenGenerationServiceClient;
import eske.service.security.api.RemoteAuthorizationTokenGenerationService;
import eske.utils.KeystoreUtils;

import org.springframework.context.ApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;

public class ClientCertRemoteAuthorizationTokenGenerationServiceClient
  extends RemoteAuthorizationTokenGenerationServiceClient {
  
  public static void main(String...s) throws Exception {
    // Both stores are set before the context is created, which is when its beans, including the
    // proxy, are built.
    KeystoreUtils.setTruststore("eske/applications/keystores/jssecacerts");
    KeystoreUtils.setKeystore("eske/applications/keystores/keystore-rootAdmin-ncar");
    ApplicationContext ctxt =
      new ClassPathXmlApplicationContext("classpath:eske/main/security/hessian/client/esg_ncar/client-esg-ncar.xml");
    RemoteAuthorizationTokenGenerationService service = 
      (RemoteAuthorizationTokenGenerationService)ctxt.getBean("clientCertRemoteAuthorizationTokenGenerationServiceProxy");
    ClientCertRemoteAuthorizationTokenGenerationServiceClient self = 
      new ClientCertRemoteAuthorizationTokenGenerationServiceClient();
    self.getTokens(service);
  }
}
