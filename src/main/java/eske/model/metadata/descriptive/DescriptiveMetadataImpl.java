/*
 * Keeps the descriptive metadata of one Dataset as a set of ArrayLists plus single-valued fields,
 * with the Dataset passed to AbstractPersistableChild as the parent. Each list has a public
 * getter, mostly returning an unmodifiable view, and a protected Reference getter that subclasses
 * use to reach the list itself. Add methods refuse duplicates for most lists by throwing
 * IllegalStateException, while remove methods leave the list unchanged for values not present.
 */
package eske.model.metadata.descriptive;

import eske.model.AbstractPersistableChild;
import eske.model.metadata.DataProductType;
import eske.model.metadata.DataType;
import eske.model.metadata.Dataset;
import eske.model.metadata.DatasetCitation;
import eske.model.metadata.DatasetProgress;
import eske.model.metadata.Link;
import eske.model.metadata.Location;
import eske.model.metadata.PhysicalDomain;
import eske.model.metadata.ResolutionType;
import eske.model.metadata.TimeFrequency;
import eske.model.metadata.activities.observing.InstrumentType;
import eske.model.metadata.activities.observing.PlatformType;

import java.util.ArrayList;
import java.util.Collection;

import org.apache.commons.collections.collection.UnmodifiableCollection;

public class DescriptiveMetadataImpl extends AbstractPersistableChild implements
		DescriptiveMetadata {

	private static final long serialVersionUID = 1L;

	/**
	 * This list is final, like the platform, instrument and location lists, so both constructors
	 * must assign them. unstructuredReferences and relatedLinksReference stay non-final because
	 * setReferences and setRelatedLinks replace them.
	 */
	private final Collection<DatasetCitation> citationsReference;

	private Collection<String> unstructuredReferences;

	private Collection<Link> relatedLinksReference;

	private String language;

	private final Collection<PlatformType> platformTypesReference;

	private final Collection<InstrumentType> instrumentTypesReference;

	private DataProductType dataProductType;

	private Collection<DataType> dataTypesReference;

	private final Collection<Location> locationsReference;

	private PhysicalDomain physicalDomain;

	/**
	 * Field initialisers run before either constructor body, so a new instance reports UNKNOWN
	 * here and NONE for progress until a setter changes them.
	 */
	private ResolutionType resolutionType = ResolutionType.UNKNOWN;
	
	private DatasetProgress datasetProgress = DatasetProgress.NONE;
	
	private Collection<TimeFrequency> timeFrequenciesReference;


	/**
	 * Builds an instance without a parent Dataset, repeating the list setup of the other
	 * constructor.
	 */
	public DescriptiveMetadataImpl() {
		
		citationsReference = new ArrayList<DatasetCitation>();

		unstructuredReferences = new ArrayList<String>();

		relatedLinksReference = new ArrayList<Link>();

		platformTypesReference = new ArrayList<PlatformType>();

		instrumentTypesReference = new ArrayList<InstrumentType>();

		dataTypesReference = new ArrayList<DataType>();

		locationsReference = new ArrayList<Location>();

		timeFrequenciesReference = new ArrayList<TimeFrequency>();
		
	}

	/**
	 * Passes the Dataset up as the parent before creating the empty lists.
	 */
	public DescriptiveMetadataImpl(Dataset dataset) {
		super(dataset);

		citationsReference = new ArrayList<DatasetCitation>();

		unstructuredReferences = new ArrayList<String>();

		relatedLinksReference = new ArrayList<Link>();

		platformTypesReference = new ArrayList<PlatformType>();

		instrumentTypesReference = new ArrayList<InstrumentType>();

		dataTypesReference = new ArrayList<DataType>();

		locationsReference = new ArrayList<Location>();

		timeFrequenciesReference = new ArrayList<TimeFrequency>();
		
	}

	/**
	 * contains compares with equals, so a second equal citation throws and the list keeps size 1.
	 * Null counts as a value, so a second null also throws.
	 */
	public void addCitation(DatasetCitation citation) {
		if (getCitationsReference().contains(citation)) {
			throw new IllegalStateException(
					"Dataset already contains the specified citation.");
		}

		citationsReference.add(citation);
	}

	public void addInstrumentType(InstrumentType instrument) {
		// The check runs on the unmodifiable view, whose contains delegates to the list, while the
		// add goes to the list directly.
		if (getInstrumentTypes().contains(instrument)) {
			throw new IllegalStateException(
					"Dataset already contains the specified instrument type.");
		}
		instrumentTypesReference.add(instrument);
	}

	public void addDataType(DataType dataType) {
		if (dataTypesReference.contains(dataType)) {
			throw new IllegalStateException(
					"Dataset already contains the specified data type.");
		}
		dataTypesReference.add(dataType);
	}

	public void addLocation(Location newLocation) {
		if (getLocations().contains(newLocation)) {
			throw new IllegalStateException(
					"Dataset already contains the specified location.");
		}

		locationsReference.add(newLocation);
	}

	public void addPlatformType(PlatformType platform) {
		if (getPlatformTypes().contains(platform)) {
			throw new IllegalStateException(
					"Dataset already contains the specified platform type.");
		}

		platformTypesReference.add(platform);
	}

	/**
	 * There is no duplicate check here: adding the same frequency twice leaves two entries, and
	 * one removeTimeFrequency call removes only one of them.
	 */
	public void addTimeFrequency(TimeFrequency timeFrequency) {
		timeFrequenciesReference.add(timeFrequency);
	}

	/**
	 * Also accepts duplicates; the value goes to whichever collection setReferences last
	 * installed.
	 */
	public void addReference(String newReference) {
		unstructuredReferences.add(newReference);
	}

	public void addRelatedLink(Link link) {
		if (getRelatedLinks().contains(link)) {
			throw new IllegalStateException(
					"Dataset already contains the specified related link.");
		}

		relatedLinksReference.add(link);
	}

	/**
	 * The view reflects later adds and removes, but calling add, remove or clear on it throws
	 * UnsupportedOperationException.
	 */
	public Collection<DatasetCitation> getCitations() {
		return UnmodifiableCollection.decorate(citationsReference);
	}

	/**
	 * Returns the backing list so that subclasses and the removal methods can change it;
	 * addCitation's duplicate check also goes through here.
	 */
	protected Collection<DatasetCitation> getCitationsReference() {
		return citationsReference;
	}

	public DataProductType getDataProductType() {
		return dataProductType;
	}

	public Collection<DataType> getDataTypes() {
		return UnmodifiableCollection.decorate(dataTypesReference);
	}

	protected Collection<DataType> getDataTypesReference() {
		return dataTypesReference;
	}

	public Collection<InstrumentType> getInstrumentTypes() {
		return UnmodifiableCollection.decorate(instrumentTypesReference);
	}

	protected Collection<InstrumentType> getInstrumentTypesReference() {
		return instrumentTypesReference;
	}

	public String getLanguage() {
		return language;
	}

	public Collection<Location> getLocations() {
		return UnmodifiableCollection.decorate(locationsReference);
	}

	protected Collection<Location> getLocationsReference() {
		return locationsReference;
	}

	public PhysicalDomain getPhysicalDomain() {
		return physicalDomain;
	}

	public Collection<PlatformType> getPlatformTypes() {
		return UnmodifiableCollection.decorate(platformTypesReference);
	}

	protected Collection<PlatformType> getPlatformTypesReference() {
		return platformTypesReference;
	}

	/**
	 * Returns the live list, not a view, so callers can change links directly without the
	 * duplicate check in addRelatedLink.
	 */
	public Collection<Link> getRelatedLinks() {
		return getRelatedLinksReference();
	}

	protected Collection<Link> getRelatedLinksReference() {
		return relatedLinksReference;
	}

	public ResolutionType getResolutionType() {
		return resolutionType;
	}
	
	public DatasetProgress getDatasetProgress() {
		return datasetProgress;
	}
	
	public Collection<TimeFrequency> getTimeFrequencies() {
		return UnmodifiableCollection.decorate(timeFrequenciesReference);
	}

	protected Collection<TimeFrequency> getTimeFrequenciesReference() {
		return timeFrequenciesReference;
	}

	/**
	 * Also live; removeAllReferences and removeReference change the list through this getter.
	 */
	public Collection<String> getUnstructuredReferences() {
		return unstructuredReferences;
	}

	public void removeAllCitations() {
		getCitationsReference().clear();
	}

	public void removeAllInstrumentTypes() {
		getInstrumentTypesReference().clear();
	}

	/**
	 * Data types and time frequencies are changed through their fields directly rather than
	 * through the protected getters.
	 */
	public void removeAllDataTypes() {
		dataTypesReference.clear();
	}

	public void removeAllLinks() {
		getRelatedLinksReference().clear();
	}

	public void removeAllLocation() {
		getLocationsReference().clear();
	}

	public void removeAllPlatformTypes() {
		getPlatformTypesReference().clear();
	}

	public void removeAllTimeFrequencies() {
		timeFrequenciesReference.clear();
	}

	/**
	 * Clears the collection in place, so a collection passed earlier to setReferences is emptied
	 * as well.
	 */
	public void removeAllReferences() {
		getUnstructuredReferences().clear();
	}

	/**
	 * Removes the first equal element, if there is one; a citation that is not present leaves the
	 * list unchanged and raises no error.
	 */
	public void removeCitation(DatasetCitation citation) {
		getCitationsReference().remove(citation);
	}

	public void removeInstrumentType(InstrumentType instrument) {
		getInstrumentTypesReference().remove(instrument);
	}

	public void removeDataType(DataType dataType) {
		dataTypesReference.remove(dataType);
	}

	public void removeLocation(Location location) {
		getLocationsReference().remove(location);
	}

	public void removePlatformType(PlatformType platform) {
		getPlatformTypesReference().remove(platform);
	}

	public void removeTimeFrequency(TimeFrequency timeFrequency) {
		timeFrequenciesReference.remove(timeFrequency);
	}

	public void removeReference(String reference) {
		getUnstructuredReferences().remove(reference);
	}

	public void removeRelatedLink(Link link) {
		getRelatedLinksReference().remove(link);
	}

	public void setDataProductType(DataProductType dataProductType) {
		this.dataProductType = dataProductType;
	}

	public void setLanguage(String language) {
		this.language = language;
	}
	
	public void setPhysicalDomain(PhysicalDomain physicalDomain) {
		this.physicalDomain = physicalDomain;
	}

	/**
	 * Keeps the caller's collection, not a copy, so later changes on either side are shared.
	 */
	public void setReferences(Collection<String> references) {
		this.unstructuredReferences = references;
	}

	public void setResolutionType(ResolutionType resolutionType) {
		this.resolutionType = resolutionType;
	}

	public void setDatasetProgress(DatasetProgress datasetProgress) {
		this.datasetProgress = datasetProgress;
	}

	/**
	 * Works like setReferences: the given collection becomes the one that addRelatedLink checks
	 * and extends.
	 */
	public void setRelatedLinks(Collection<Link> links) {
		this.relatedLinksReference = links;
	}

}
