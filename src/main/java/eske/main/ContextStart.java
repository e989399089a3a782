/*
 * Starts the gateway's main Spring context from its classpath XML file, prints progress and keeps
 * the process alive for ten seconds before main returns. Building the context refreshes it and
 * creates its singleton beans.
 */
package eske.main;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.context.ApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;

public class ContextStart {
    private static final String[] xmlConfigFiles = {
            "classpath:eske/applications/gateway/application-context-main.xml"
    };

    private static final Log LOG = LogFactory.getLog(ContextStart.class);
    
    
    public static void main( String[] args ) throws Exception  {
        ApplicationContext ctxt = new ClassPathXmlApplicationContext( xmlConfigFiles );
        System.out.println("Started Context");
        System.out.println("sleep...");
        // The sleep gives beans started during refresh ten seconds to run; the context is never
        // closed here.
        Thread.sleep(10000);
        System.out.println("done");
    }
}
