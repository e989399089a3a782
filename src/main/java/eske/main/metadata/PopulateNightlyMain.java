/*
 * Publishes the nightly example command file by handing its path to ThreddsPublishingMain after
 * "-f", which selects the command-file branch there.
 */
package eske.main.metadata;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.core.io.ClassPathResource;
import org.springframework.core.io.Resource;

public class PopulateNightlyMain {

    private static final Log LOG = LogFactory.getLog(PopulateNightlyMain.class);

    public static void main(String[] args) throws Exception {
        
        LOG.info("Publishing Nightly Example data...");

        Resource fileResource = new ClassPathResource("eske/main/metadata/populate_nightly.txt");

        // getFile requires the classpath resource to be an actual file on disk, not a jar entry.
        String[] dictArgs = new String[] { "-f", fileResource.getFile().getPath() };
        ThreddsPublishingMain.main(dictArgs);


    }
}
