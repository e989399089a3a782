package eske.main.security;

import eske.service.security.api.AccountService;
import eske.service.security.api.RemoteAuthorizationService;
import eske.utils.ApplicationSettings;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.context.support.ClassPathXmlApplicationContext;

public class SecurityMain {

  private static Log LOG = LogFactory.getLog(SecurityMain.class);
  
  private static final String[] xmlConfigFiles = 
    {"classpath:eske/applications/gateway/application-context-main.xml"};
    
  /**
   * No checked exceptions are declared, so any failure from Spring or the service surfaces as a
   * runtime exception.
   */
  public static void main(String[] args)  {
    
    ClassPathXmlApplicationContext applicationContext = new 
      ClassPathXmlApplicationContext(xmlConfigFiles);
      
    AccountService accountService = 
      (AccountService)applicationContext.getBean("accountService");
    RemoteAuthorizationService remoteAuthorizationService = (RemoteAuthorizationService)applicationContext.getBean("remoteAuthorizationService");
    // The user and URL are settings (securityMain.user, securityMain.resourceURL).
    String username=ApplicationSettings.get("securityMain.user");
    String resourceId=ApplicationSettings.get("securityMain.resourceURL");
    String validActionName="read";
    // Asks whether the user may perform the read action on this resource URL. The boolean is only
    // logged, so the run never fails on a denial.
    boolean authorized = remoteAuthorizationService.authorize(username, resourceId,validActionName);
    LOG.info("Authorize="+authorized);
  
  }
}
