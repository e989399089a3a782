/*
 * Publishes the CCSM command file by passing ThreddsPublishingMain the arguments "-f <path>",
 * which selects its command-file branch.
 */
package eske.main.metadata;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.core.io.ClassPathResource;
import org.springframework.core.io.Resource;

public class PopulateCCSMMain {

    private static final Log LOG = LogFactory.getLog(PopulateCCSMMain.class);

    public static void main(String[] args) throws Exception {
        
        LOG.info("Publishing CCSM data...");

        Resource fileResource = new ClassPathResource("eske/main/metadata/populate_ccsm.txt");

        // getFile works only when the resource resolves to a real file rather than a jar entry.
        String[] dictArgs = new String[] { "-f", fileResource.getFile().getPath() };
        ThreddsPublishingMain.main(dictArgs);


    }
}
