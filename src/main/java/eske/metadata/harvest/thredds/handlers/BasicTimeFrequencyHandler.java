package eske.metadata.harvest.thredds.handlers;

import eske.metadata.complete.PublishingResult;
import eske.model.metadata.Dataset;
import eske.model.metadata.TimeFrequency;
import eske.model.metadata.builder.TimeFrequencyBuilder;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import thredds.catalog.InvDataset;

/**
 * Links a dataset to the time frequency named in its THREDDS metadata, reusing a frequency the
 * dataset already has.
 */
public class BasicTimeFrequencyHandler
implements DatasetMetadataHandler
{

  public
  BasicTimeFrequencyHandler(
      TimeFrequencyBuilder timeFrequencyBuilder)
  {
    this.timeFrequencyBuilder = timeFrequencyBuilder;
  } // end BasicTimeFrequencyHandler


  public void
  process(InvDataset threddsDataset, Dataset dataset, PublishingResult publishingResult)
  {
    LOG.debug("process");
    // The returned frequency is discarded; the effect that matters is its addition to the dataset.
    findOrCreateTimeFrequency(dataset, threddsDataset);
  } // end process


  protected TimeFrequency
  findOrCreateTimeFrequency(Dataset dataset, InvDataset threddsDataset)
  {
    TimeFrequency result = null;

    // The "time_frequency" property takes precedence. Documentation of type "frequency" is read
    // only when the property is absent.
    String timeFrequencyString = threddsDataset.findProperty("time_frequency");

    // Fall back to the "frequency" documentation
    if (timeFrequencyString == null) {
      timeFrequencyString = threddsDataset.getDocumentation("frequency");
    }

    // If time frequency could not be determined,
    // ..then just return null (and log at a lower level).

    String trimmedName;
    if (timeFrequencyString == null) {
      LOG.trace("no time_frequency: " + result + " : " + timeFrequencyString);
      return result;
    } else {
      trimmedName = timeFrequencyString.trim();
      // A blank or whitespace-only value is treated like a missing one and returns null without
      // logging.
      if (trimmedName.equals("")) return result;
    } // end test no timeFrequencyString

    // Try to find a time value on the Dataset
    
    for (TimeFrequency timeFrequency : dataset.getDescriptiveMetadata().getTimeFrequencies()) {
      // Names match case-insensitively after trimming, so " Monthly " reuses an existing "monthly"
      // and no duplicate is added.
      if (timeFrequency.getName().equalsIgnoreCase(trimmedName)) {
        LOG.trace("found pre-existing: " + timeFrequency);
        result = timeFrequency;
        break;
      } // end test found timeFrequency
    } // end looping through dataset time frequencies
    
    // If not found, then try to parse the dataset value for use in creating a new time frequency

    if (result == null) {
      // Only a frequency that builds successfully is added to the dataset; a null result is
      // returned unchanged.
      result = timeFrequencyBuilder.build(trimmedName);
      
      // If time frequency could not be created,
      // ..then just return null (and log at a higher level).
      
      if (result == null) {
        LOG.info("could not find time_frequency: " + timeFrequencyString);
        return result;
      } // end test found timeFrequency
      
      dataset.getDescriptiveMetadata().addTimeFrequency(result);       
    } // end test timeFrequency already exists for dataset

    return result;    
  } // end findOrCreateTimeFrequency


  private static final Log LOG = LogFactory.getLog(BasicTimeFrequencyHandler.class);
  
  private TimeFrequencyBuilder timeFrequencyBuilder;

} // end BasicTimeFrequencyHandler
