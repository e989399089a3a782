/*
 * Builds the gateway's main context and hands it to a new MetadataMain instance, then calls run on
 * it. The context field is the instance's only state and is set once, in the constructor.
 */
package eske.main.metadata;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.context.ApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;

public class MetadataMain {
private static final String[] xmlConfigFiles = {
        "classpath:eske/applications/gateway/application-context-main.xml"
};
    
    
    private final ApplicationContext context;
    private static final Log LOG = LogFactory.getLog(MetadataMain.class);
    
    
    public static void main( String[] args ) {
        
        ClassPathXmlApplicationContext ctxt = new ClassPathXmlApplicationContext( xmlConfigFiles );
        MetadataMain self = new MetadataMain(ctxt);
        self.run();

    }
    
    /**
     * The context is stored as given, so run sees the same beans that main loaded.
     */
    public MetadataMain(ApplicationContext context) {
        this.context = context;        

    }

    public void run() {
        
    }
}
