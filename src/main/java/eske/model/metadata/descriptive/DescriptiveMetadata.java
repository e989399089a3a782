/*
 * Defines the descriptive fields of a Dataset. Multi-valued fields (citations, data, instrument
 * and platform types, locations, time frequencies, references and links) are handled through add,
 * remove and removeAll calls, and single values through getters and setters.
 * DescriptiveMetadataImpl returns unmodifiable views for most collections, so callers change those
 * only through this interface.
 */
package eske.model.metadata.descriptive;

import eske.model.metadata.DataProductType;
import eske.model.metadata.DataType;
import eske.model.metadata.DatasetCitation;
import eske.model.metadata.DatasetProgress;
import eske.model.metadata.Link;
import eske.model.metadata.Location;
import eske.model.metadata.PhysicalDomain;
import eske.model.metadata.ResolutionType;
import eske.model.metadata.TimeFrequency;
import eske.model.metadata.activities.observing.InstrumentType;
import eske.model.metadata.activities.observing.PlatformType;

import java.util.Collection;

/**
 * Contract for giving descriptive information about a Dataset.
 * 
 */
public interface DescriptiveMetadata {
	

	/**
	 * In DescriptiveMetadataImpl this and the other add methods throw IllegalStateException when
	 * an equal value is already present, except addTimeFrequency and addReference, which keep
	 * duplicates.
	 */
	public abstract void addCitation(DatasetCitation citation);
	public abstract void addDataType(DataType dataType);
	public abstract void addInstrumentType(InstrumentType instrumentType);
	public abstract void addLocation(Location location);
	public abstract void addPlatformType(PlatformType platformType);
	public abstract void addTimeFrequency(TimeFrequency timeFrequency);
	public abstract void addReference(String reference);
	public abstract void addRelatedLink(Link link);
	public abstract Collection<DatasetCitation> getCitations();
	public abstract DataProductType getDataProductType();
	public abstract Collection<DataType> getDataTypes();
	public abstract Collection<InstrumentType> getInstrumentTypes();
	public abstract String getLanguage();
	public abstract Collection<Location> getLocations();
	public abstract PhysicalDomain getPhysicalDomain();
	public abstract Collection<PlatformType> getPlatformTypes();
	/**
	 * DescriptiveMetadataImpl returns the live list here and from getUnstructuredReferences, so
	 * edits through them change the stored lists directly.
	 */
	public abstract Collection<Link> getRelatedLinks();
	/**
	 * Starts as ResolutionType.UNKNOWN in DescriptiveMetadataImpl, and getDatasetProgress starts
	 * as DatasetProgress.NONE.
	 */
	public abstract ResolutionType getResolutionType();
	public abstract DatasetProgress getDatasetProgress();
	public abstract Collection<TimeFrequency> getTimeFrequencies();
	public abstract Collection<String> getUnstructuredReferences();
	public abstract void removeAllCitations();
	public abstract void removeAllDataTypes();
	public abstract void removeAllInstrumentTypes();
	public abstract void removeAllLinks();
	public abstract void removeAllLocation();
	public abstract void removeAllPlatformTypes();
	public abstract void removeAllTimeFrequencies();
	public abstract void removeAllReferences();
	public abstract void removeCitation(DatasetCitation citation);
	public abstract void removeDataType(DataType dataType);
	public abstract void removeInstrumentType(InstrumentType instrument);
	public abstract void removeLocation(Location location);
	public abstract void removePlatformType(PlatformType platform);
	/**
	 * Removes one occurrence, so a time frequency added twice still has one copy left after a
	 * single call.
	 */
	public abstract void removeTimeFrequency(TimeFrequency timeFrequency);
	public abstract void removeReference(String reference);
	public abstract void removeRelatedLink(Link link);
	public abstract void setDataProductType(DataProductType dataProductType);
	public abstract void setLanguage(String language);
	public abstract void setPhysicalDomain(PhysicalDomain physicalDomain);
	/**
	 * Replaces the whole reference list with the given collection rather than adding to it;
	 * setRelatedLinks does the same for links.
	 */
	public abstract void setReferences(Collection<String> references);
	public abstract void setResolutionType(ResolutionType resolutionType);
	public abstract void setDatasetProgress(DatasetProgress datasetProgress);
	public abstract void setRelatedLinks(Collection<Link> links);
}
