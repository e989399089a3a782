/*
 * Builds the gateway context, fetches the bean named mailService and hands it a one-element
 * recipient list. The recipient is a User built in memory with only an email address and a name,
 * so nothing is read from storage. sendSimpleMailMessage takes a list, so more recipients can be
 * added to toList.
 */
package eske.main.mail;

import eske.model.security.User;
import eske.service.mail.MailService;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.context.support.ClassPathXmlApplicationContext;

// Sends a simple test message through the configured mail service.
public class ExampleMailMain {
    private static final String[] xmlConfigFiles = {
            "classpath:eske/applications/gateway/application-context-main.xml"
    };

    private static final Log LOG = LogFactory.getLog(ExampleMailMain.class);
    
    public static void main( String[] args ) {

        ClassPathXmlApplicationContext ctxt = new ClassPathXmlApplicationContext( xmlConfigFiles );
        MailService mailService = (MailService) ctxt.getBean("mailService");
        List<User> toList = new ArrayList<User>();
        User testUser = new User();
        testUser.setEmail("test.user@mail.example");
        testUser.setFirstName("Test");
        testUser.setLastName("User");
        toList.add(testUser);
        mailService.sendSimpleMailMessage(toList , "Testing", "A basic example message");
    }
}
