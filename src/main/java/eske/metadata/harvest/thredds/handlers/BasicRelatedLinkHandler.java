package eske.metadata.harvest.thredds.handlers;

import eske.metadata.complete.PublishingResult;
import eske.model.metadata.Dataset;
import eske.model.metadata.Link;
import eske.model.metadata.LinkType;
import eske.model.metadata.factory.LinkFactory;

import java.net.URI;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import thredds.catalog.InvDataset;
import thredds.catalog.InvDocumentation;

/**
 * Copies each XLink documentation entry of a THREDDS dataset into the dataset's related links.
 * Entries without an XLink are ignored.
 */
public class
BasicRelatedLinkHandler
implements DatasetMetadataHandler
{

  public
  BasicRelatedLinkHandler(LinkFactory linkFactory)
  {
    this.linkFactory = linkFactory;
  } // end BasicRelatedLinkHandler


  public void
  process(InvDataset threddsDataset, Dataset dataset, PublishingResult publishingResult)
  {
    Link relatedLink;
    String title, uriString;
    
    // Find XLinks, use xlink:title as link name, use xlink:href as link URI
    for (InvDocumentation link : threddsDataset.getDocumentation()) {
      if (link.hasXlink()) {
        title = link.getXlinkTitle();
        uriString = link.getXlinkHref();
        LOG.debug("Found XLink: " + title + "  " + uriString);
        // An entry with a malformed href is logged and skipped; the remaining entries are still
        // processed. Titles are matched exactly and case-sensitively; any other title
        // gets no type set here.
        URI uri;
        try {
          uri = URI.create(uriString);
        } catch (IllegalArgumentException e) {
          LOG.warn("Skipping XLink with malformed href: " + uriString, e);
          continue;
        }
        relatedLink = linkFactory.createLink(
            dataset.getDescriptiveMetadata(), title, uri);
        // The link type is derived from the link title
        if (title.equals("Data Access")) relatedLink.setType(LinkType.EXTERNAL_DATA_ACCESS);
        else if (title.equals("homepage")) relatedLink.setType(LinkType.HOMEPAGE);
        else if (title.equals("info")) relatedLink.setType(LinkType.INFO);
        else if (title.equals("related data")) relatedLink.setType(LinkType.RELATED_DATA);
        dataset.getDescriptiveMetadata().addRelatedLink(relatedLink);
      } // end only process xlinks
    } // end looping through thredds link set

  } // end process


  private static final Log LOG = LogFactory.getLog(BasicRelatedLinkHandler.class);

  private LinkFactory     linkFactory;
  
} // end class BasicRelatedLinkHandler
