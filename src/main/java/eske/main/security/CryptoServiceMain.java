/*
 * Loads the gateway Spring context, takes the crypto service bean, encrypts a fixed plaintext
 * password and prints the result to standard output.
 */
package eske.main.security;

import eske.service.security.api.CryptoService;

import org.springframework.context.support.ClassPathXmlApplicationContext;

public class CryptoServiceMain {

  private static final String[] xmlConfigFiles = 
    {"classpath:eske/applications/gateway/application-context-main.xml"};
    
  public static void main(String[] args) throws Exception {
    
    ClassPathXmlApplicationContext applicationContext = new 
      ClassPathXmlApplicationContext(xmlConfigFiles);
    CryptoService cryptoService = (CryptoService)applicationContext.getBean("cryptoService");
    // Plaintext to encrypt; change this value to get the encrypted form of another password.
    String decryptedPassword="TestMe123";
    String encryptedPassword = cryptoService.encrypt(decryptedPassword);
    System.out.println("encryptedPassword="+encryptedPassword);
  }
}
