package eske.metadata.harvest.thredds.handlers;

import eske.metadata.complete.PublishingResult;
import eske.model.metadata.Dataset;
import eske.model.metadata.descriptive.CADISDescriptiveMetadata;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import thredds.catalog.InvDataset;
import thredds.catalog.InvDocumentation;

/**
 * Copies the inline text of each "rights" documentation entry into the dataset's use and access
 * restrictions, adding one restriction per entry.
 */
public class
BasicUseAndAccessRestrictionHandler
implements DatasetMetadataHandler
{

  public void
  process(InvDataset threddsDataset, Dataset dataset, PublishingResult publishingResult)
  {
    String useConstraints;

    // Process every Documentation item whose type is "rights"
    for (InvDocumentation documentation : threddsDataset.getDocumentation()) {
      // The type can be null, so it is checked before the case-sensitive comparison.
      if (documentation.getType() != null &&
          documentation.getType().equals("rights"))
      {
        // Only null and empty content are skipped. Whitespace-only text passes the check and is
        // added unchanged.
        useConstraints = documentation.getInlineContent();

        // Add the inline content as a use and access restriction
        if (useConstraints != null && !useConstraints.equals("")) {
          LOG.debug("Found use or access restriction: " + useConstraints);
          // The descriptive metadata must be a CADISDescriptiveMetadata; any other type throws
          // ClassCastException here.
          CADISDescriptiveMetadata metadata = (CADISDescriptiveMetadata)dataset.getDescriptiveMetadata();
          metadata.addUseAndAccessRestriction(useConstraints);
        }
      } // end only process "rights" elements
    } // end looping through thredds documentation set

  } // end process


  private static final Log LOG = LogFactory.getLog(BasicUseAndAccessRestrictionHandler.class);

} // end class BasicUseAndAccessRestrictionHandler
