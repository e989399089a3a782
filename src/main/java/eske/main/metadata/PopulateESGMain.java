/*
 * Runs the PCM, NARCCAP and CCSM publishing programs in that order, each building its own context.
 * An exception from one stops the ones after it.
 */
package eske.main.metadata;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class PopulateESGMain {

    private static final Log LOG = LogFactory.getLog(PopulateESGMain.class);

    public static void main(String[] args) throws Exception {
        
        LOG.info("Publishing all ESG data...");

        String[] esgArgs = new String[0];
        PopulatePCMMain.main(esgArgs);
        PopulateNARCCAPMain.main(esgArgs);
        PopulateCCSMMain.main(esgArgs);

    }
}
