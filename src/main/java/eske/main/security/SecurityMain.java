package eske.main.security;

import eske.service.security.api.AccountService;
import eske.service.security.api.RemoteAuthorizationService;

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
    String username="testUser";
    String resourceId="http://dataportal.example:8828/thredds/fileServer/narccap/wrf/NCEP/table3/zg500_WRFP_1979090103.nc";
    String validActionName="read";
    // Asks whether testUser may perform the read action on this resource URL. The boolean is only
    // logged, so the run never fails on a denial.
    boolean authorized = remoteAuthorizationService.authorize(username, resourceId,validActionName);
    LOG.info("Authorize="+authorized);
  
  }
}
