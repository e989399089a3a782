/*
 * Publishes the PCM command file by passing ThreddsPublishingMain the arguments "-f <path>", so
 * its command-file branch runs.
 */
package eske.main.metadata;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.core.io.ClassPathResource;
import org.springframework.core.io.Resource;

public class PopulatePCMMain {

    private static final Log LOG = LogFactory.getLog(PopulatePCMMain.class);

    public static void main(String[] args) throws Exception {
        
        LOG.info("Publishing PCM data...");

        Resource fileResource = new ClassPathResource("eske/main/metadata/populate_pcm.txt");

        // getFile fails unless the classpath resource is a plain file rather than a jar entry.
        String[] dictArgs = new String[] { "-f", fileResource.getFile().getPath() };
        ThreddsPublishingMain.main(dictArgs);


    }
}
