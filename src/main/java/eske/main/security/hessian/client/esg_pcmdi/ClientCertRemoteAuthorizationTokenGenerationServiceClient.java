/*
 * Points KeystoreUtils at a keystore, builds a Spring context from the esg_pcmdi client XML, takes
 * the token generation service proxy bean from it and passes that to getTokens inherited from the
 * base client.
 */
package eske.main.security.hessian.client.esg_pcmdi;

import eske.main.security.RemoteAuthorizationTokenGenerationServiceClient;
import eske.service.security.api.RemoteAuthorizationTokenGenerationService;
import eske.utils.KeystoreUtils;

import org.springframework.context.ApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;

public class ClientCertRemoteAuthorizationTokenGenerationServiceClient
  extends RemoteAuthorizationTokenGenerationServiceClient {
  
  public static void main(String...s) throws Exception {
    // Unlike the esg_ncar and localhost variants, no truststore is set here, only the keystore,
    // and it is set before the context is built.
    KeystoreUtils.setKeystore("eske/applications/keystores/keystore-rootAdmin-pcmdi");
    ApplicationContext ctxt =
      new ClassPathXmlApplicationContext("classpath:eske/main/security/hessian/client/esg_pcmdi/client-esg-pcmdi.xml");
    RemoteAuthorizationTokenGenerationService service = 
      (RemoteAuthorizationTokenGenerationService)ctxt.getBean("clientCertRemoteAuthorizationTokenGenerationServiceProxy");
    ClientCertRemoteAuthorizationTokenGenerationServiceClient self = 
      new ClientCertRemoteAuthorizationTokenGenerationServiceClient();
    self.getTokens(service);
  }
}
