/*
 * Loads the gateway Spring context and asks the registration simulator bean to register a fixed
 * number of users.
 */
package eske.main.security;

import eske.service.security.impl.spring.RegistrationSimulator;

import org.springframework.context.support.ClassPathXmlApplicationContext;

public class RegistrationSimulatorMain {

  private static final String[] xmlConfigFiles = 
    {"classpath:eske/applications/gateway/application-context-main.xml"};
    
  /**
   * Count passed to register; raise it to simulate more registrations in one run.
   */
  private static final int NUM_USERS=1;
  
  public static void main(String[] args) throws Exception {
    
    ClassPathXmlApplicationContext applicationContext = new 
      ClassPathXmlApplicationContext(xmlConfigFiles);
    RegistrationSimulator registationSimulator = 
      (RegistrationSimulator)applicationContext.getBean("registrationSimulator");
    registationSimulator.register(NUM_USERS);
  }
}
