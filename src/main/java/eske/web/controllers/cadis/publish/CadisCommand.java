/*
 * Holds the editable state of a form that edits one dataset's metadata. Each choice category
 * (projects, contacts, topics, formats, instruments, locations, platforms, frequencies, spatial
 * types, resolutions and progress states) arrives as a plain list. It is wrapped into
 * SelectableElement entries, and an entry is pre-selected when the selected dataset already holds
 * that value. The matching setUser... method writes the user's picks straight back into the
 * dataset, so setSelectedDataset must run before any of them. Bounding coordinates, use and access
 * restrictions, related links and a start/end time are read from and written to the dataset's
 * metadata. The time is split into day, month, year, hour and minute drop-down arrays that
 * setCalendar rebuilds and setYear writes back.
 */
package eske.web.controllers.cadis.publish;

import eske.model.Gateway;
import eske.model.metadata.CadisResolutionType;
import eske.model.metadata.CoordinateAxis;
import eske.model.metadata.CoordinateType;
import eske.model.metadata.DataFormat;
import eske.model.metadata.DataFormatImpl;
import eske.model.metadata.DataType;
import eske.model.metadata.Dataset;
import eske.model.metadata.DatasetImpl;
import eske.model.metadata.DatasetProgress;
import eske.model.metadata.GeospatialCoordinateAxis;
import eske.model.metadata.Link;
import eske.model.metadata.LinkType;
import eske.model.metadata.Location;
import eske.model.metadata.TimeCoordinateAxis;
import eske.model.metadata.TimeCoordinateAxisImpl;
import eske.model.metadata.TimeFrequency;
import eske.model.metadata.Topic;
import eske.model.metadata.activities.ActivityImpl;
import eske.model.metadata.activities.ActivityType;
import eske.model.metadata.activities.observing.InstrumentType;
import eske.model.metadata.activities.observing.InstrumentTypeImpl;
import eske.model.metadata.activities.observing.PlatformType;
import eske.model.metadata.activities.observing.PlatformTypeImpl;
import eske.model.metadata.activities.project.Project;
import eske.model.metadata.activities.project.ProjectImpl;
import eske.model.metadata.descriptive.CADISDescriptiveMetadata;
import eske.model.metadata.descriptive.Contact;
import eske.model.metadata.descriptive.ContactType;
import eske.model.metadata.factory.CoordinateAxisFactory;
import eske.model.metadata.factory.LinkFactory;
import eske.model.metadata.inventory.Unit;
import eske.model.security.Operation;
import eske.model.security.Principal;
import eske.model.security.User;
import eske.service.security.api.AccountService;
import eske.service.security.api.RuntimeUserService;
import eske.utils.modelfilters.ContactFilter;
import eske.utils.modelfilters.TopicFilter;
import eske.utils.spring.SelectableElement;

import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Set;

import org.safehaus.uuid.UUID;

public class CadisCommand {
    /**
     * Gateway that represents the parent dataset of the sub-datasets.
     */
    private Gateway parentGateway;

    // The lists represent the possible choices from the user's system
    // Elements are wrapped with SelectableElements and tagged as necessary.
    private List<SelectableElement<Project>> projectList = new ArrayList<SelectableElement<Project>>();

    /**
     * Each list of SelectableElement choices is paired with a user... field, but the paired
     * setUser... method writes the chosen values into selectedDataset rather than into that field.
     */
    private List<SelectableElement<Location>> locationKeywordList = new ArrayList<SelectableElement<Location>>();
    private List<Location> userLocations;

    private List<SelectableElement<Topic>> disciplineList = new ArrayList<SelectableElement<Topic>>();
    private List<Topic> userDisciplines;

    private List<SelectableElement<PlatformType>> platformTypesList = new ArrayList<SelectableElement<PlatformType>>();
    private List<PlatformType> userPlatforms;

    private List<SelectableElement<InstrumentType>> instrumentTypeList = new ArrayList<SelectableElement<InstrumentType>>();
    private List<InstrumentType> userInstruments;

    private List<SelectableElement<Topic>> scienceKeywordList = new ArrayList<SelectableElement<Topic>>();
    private List<Topic> userKeywords;

    private List<SelectableElement<Topic>> isoTopicList = new ArrayList<SelectableElement<Topic>>();
    private List<Topic> userTopics;

    private List<SelectableElement<Contact>> metadataContactList = new ArrayList<SelectableElement<Contact>>();
    private List<Contact> userMetadataContacts;
    private List<SelectableElement<Contact>> dataCenterContactList = new ArrayList<SelectableElement<Contact>>();
    private List<Contact> userDatacenterContacts;

    private List<SelectableElement<DataFormat>> distributionFormatList = new ArrayList<SelectableElement<DataFormat>>();
    private List<DataFormat> userFormats;

    private List<SelectableElement<TimeFrequency>> timeFrequenciesList = new ArrayList<SelectableElement<TimeFrequency>>();
    private List<TimeFrequency> userFrequencies;

    private List<SelectableElement<DataType>> spatialTypesList = new ArrayList<SelectableElement<DataType>>();
    private List<DataType> userTypes;

    private List<SelectableElement<CadisResolutionType>> resolutionTypesList = new ArrayList<SelectableElement<CadisResolutionType>>();
    private List<CadisResolutionType> userResolutions;

    /**
     * Fixed at four slots and filled by position in setStates, so the array passed there may hold
     * at most four values.
     */
    private SelectableElement<DatasetProgress>[] states = (SelectableElement<DatasetProgress>[]) new SelectableElement[4];

    // Represent actual values from the user.
    private Dataset selectedDataset;
    /**
     * Text of the dataset's external data access link and of the two extra related links.
     * updateNewLinks reads all three with equals(""), so they must be non-null when it runs, and
     * an empty string means that link is skipped.
     */
    private String dataAccessURI;
    private String firstRelatedLinkURI;
    private String secondRelatedLinkURI;
    /**
     * Filled only by setSelectedDataset from an existing EXTERNAL_DATA_ACCESS link; updateNewLinks
     * does not read it.
     */
    private LinkType dataAccessType;
    private LinkType firstRelatedLinkType;
    private LinkType secondRelatedLinkType;

    /**
     * Unit handed to the factory whenever a latitude or longitude axis has to be created on demand
     * by one of the coordinate getters.
     */
    private Unit coordinateAxisUnit;
    private CoordinateAxisFactory coordinateAxisFactory;
    private LinkFactory linkFactory;
    private TopicFilter topicFilter = new TopicFilter();
    private ContactFilter contactFilter = new ContactFilter();

    /**
     * Scratch calendars. setCalendar loads them from the dataset's time axis to decide which
     * drop-down entries are selected, and setTimeCoordinateAxis sets them from the submitted
     * fields to build the new start and end dates.
     */
    private Calendar startCalendar = new GregorianCalendar();
    private Calendar endCalendar = new GregorianCalendar();

    /**
     * Option arrays for the date drop-downs: 31 days, 12 months, 201 years (1909 through 2109), 24
     * hours and 60 minutes, for start and end alike. setDays, setMonths, setYears, setHours and
     * setMinutes rebuild them.
     */
    private SelectableElement<String>[] startDays = (SelectableElement<String>[]) new SelectableElement[31];
    private SelectableElement<String>[] startMonths = (SelectableElement<String>[]) new SelectableElement[12];
    private SelectableElement<String>[] startYears = (SelectableElement<String>[]) new SelectableElement[201];
    private SelectableElement<String>[] startHours = (SelectableElement<String>[]) new SelectableElement[24];
    private SelectableElement<String>[] startMinutes = (SelectableElement<String>[]) new SelectableElement[60];

    private SelectableElement<String>[] endDays = (SelectableElement<String>[]) new SelectableElement[31];
    private SelectableElement<String>[] endMonths = (SelectableElement<String>[]) new SelectableElement[12];
    private SelectableElement<String>[] endYears = (SelectableElement<String>[]) new SelectableElement[201];
    private SelectableElement<String>[] endHours = (SelectableElement<String>[]) new SelectableElement[24];
    private SelectableElement<String>[] endMinutes = (SelectableElement<String>[]) new SelectableElement[60];

    /**
     * Values parsed by setDay, setMonth, setYear, setHour and setMinute from "start,end" strings.
     * The month is 0-based, as Calendar.set expects.
     */
    private int startDay;
    private int endDay;
    private int startMonth;
    private int endMonth;
    private int startYear;
    private int endYear;
    private int startHour;
    private int endHour;
    private int startMinute;
    private int endMinute;

    // Extra support for project information.
    private Project parentProject;

    /**
     * Supplies the current user for the write-permission check in setProjectList.
     */
    private RuntimeUserService runtimeUserService;

    /**
     * Looks up the administrators of the "Root" group, who may pick any project that has a dataset
     * representation.
     */
    private AccountService accountService;

    /**
     * Stores collaborators only; selectedDataset stays null until setSelectedDataset is called,
     * and every list, user, coordinate and date method dereferences it.
     */
    public CadisCommand(Project parentProject, CoordinateAxisFactory coordinateAxisFactory, Unit unit,
	    LinkFactory linkFactory, RuntimeUserService runtimeUserService, AccountService accountService) {
	this.parentProject = parentProject;
	this.coordinateAxisFactory = coordinateAxisFactory;
	this.coordinateAxisUnit = unit;
	this.linkFactory = linkFactory;
	this.runtimeUserService = runtimeUserService;
	this.accountService = accountService;
    }

    /**
     * Tells whether a parent gateway has been set for this command.
     *
     * @return <code>true</code> when the parent gateway is not
     *         <code>null</code>, otherwise <code>false</code>.
     */
    public boolean isTopLevelDataset() {
	boolean result = false;
	if (this.getParentGateway() != null) {
	    result = true;
	}
	return result;
    }

    public Gateway getParentGateway() {
	return parentGateway;
    }

    public void setParentGateway(Gateway parentGateway) {
	this.parentGateway = parentGateway;
    }

    public List<SelectableElement<Contact>> getMetadataContactList() {
	return metadataContactList;
    }

    public void setMetadataContactList(List<Contact> contactList) {
	// Offered contacts are matched against the dataset's POINT_OF_CONTACT contacts for
	// pre-selection. Like every list setter here, it appends to the list without clearing it, so
	// each call adds another full set of entries.
	this.addSelectableContacts(contactList, ContactType.POINT_OF_CONTACT, getMetadataContactList());

    }

    public Collection<Contact> getUserMetadataContacts() {
	return userMetadataContacts;
    }

    public void setUserMetadataContacts(Collection<Contact> contacts) {
	// ContactFilter writes the chosen contacts into selectedDataset; userMetadataContacts itself
	// is left unchanged.
	contactFilter.setMetadataContacts(selectedDataset, contacts);
    }

    public List<SelectableElement<Contact>> getDataCenterContactList() {
	return dataCenterContactList;
    }

    public void setDataCenterContactList(List<Contact> contactList) {
	// Offered contacts are matched against the dataset's CUSTODIAN contacts, which are kept
	// separate from the point-of-contact list above.
	this.addSelectableContacts(contactList, ContactType.CUSTODIAN, getDataCenterContactList());
    }

    public Collection<Contact> getUserDatacenterContacts() {
	return userDatacenterContacts;
    }

    public void setUserDatacenterContacts(Collection<Contact> contacts) {
	contactFilter.setDataCenterContacts(selectedDataset, contacts);
    }

    /**
     * Helper method to process a set of contacts and convert them into selectable. The
     * datasets contacts are compared to this new set of contacts. Matches are tagged as
     * selected.
     * 
     * @param contacts
     * @param type
     * @param contactList
     */
    protected void addSelectableContacts(Collection<Contact> contacts, ContactType type,
	    List<SelectableElement<Contact>> contactList) {

	// When the dataset has no contacts of this type (a null result), every entry stays unselected.
	// Matching relies on Contact's equals.
	Collection<Contact> datasetsContacts = selectedDataset.getContacts(type);
	// Construct the list of available
	for (Contact contact : contacts) {
	    SelectableElement<Contact> selectableContact = new SelectableElement<Contact>(false, contact);
	    if (datasetsContacts != null && datasetsContacts.contains(contact)) {
		selectableContact.setSelected(true);
	    }
	    contactList.add(selectableContact);
	}
    }

    /**
     * Retrieves the <code>Contact</code> which represents the UUID.
     * 
     * @param identifier
     *            representing the contact.
     * @return the <code>Contact</code> which represents the UUID.
     */
    public Contact getContactByIdentifier(UUID identifier) {
	// Searches only dataCenterContactList, not the metadata contact list. The loop does not stop
	// at a match, so if several entries share the identifier the last one wins; null means nothing
	// matched.
	Contact resultContact = null;
	for (SelectableElement<Contact> selectableContact : this.dataCenterContactList) {
	    if (selectableContact.getElement().getIdentifier().equals(identifier)) {
		resultContact = selectableContact.getElement();
	    }
	}

	return resultContact;
    }

    public List<SelectableElement<Topic>> getDisciplineList() {
	return disciplineList;
    }

    public void setDisciplineList(List<Topic> disciplines) {
	// The discipline, keyword and ISO topic lists are all marked against the same inherited-topic
	// set, see addSelectableTopics.
	this.addSelectableTopics(disciplines, this.disciplineList);
    }

    public Collection<Topic> getUserDisciplines() {
	return userDisciplines;
    }

    public void setUserDisciplines(Collection<Topic> disciplines) {
	// TopicFilter stores the chosen disciplines on selectedDataset; the same pattern holds for
	// keywords and ISO topics below.
	topicFilter.setCADISDisciplineTopics(selectedDataset, disciplines);
    }

    public List<SelectableElement<Topic>> getScienceKeywordList() {
	return scienceKeywordList;
    }

    public void setScienceKeywordList(List<Topic> scienceKeywords) {
	this.addSelectableTopics(scienceKeywords, this.scienceKeywordList);
    }

    public Collection<Topic> getUserKeywords() {
	return userKeywords;
    }

    public void setUserKeywords(Collection<Topic> scienceKeywords) {
	topicFilter.setGCMDTopics(selectedDataset, scienceKeywords);
    }

    public List<SelectableElement<Topic>> getIsoTopicList() {
	return isoTopicList;
    }

    public void setIsoTopicList(List<Topic> isoTopics) {
	this.addSelectableTopics(isoTopics, this.isoTopicList);
    }

    public Collection<Topic> getUserTopics() {
	return userTopics;
    }

    public void setUserTopics(Collection<Topic> isoTopics) {
	topicFilter.setISOTopics(selectedDataset, isoTopics);
    }

    protected void addSelectableTopics(List<Topic> topics, List<SelectableElement<Topic>> topicList) {

	// Pre-selection uses the dataset's inherited topics. A topic found there is marked selected
	// whichever of the three topic lists is being built.
	Collection<Topic> datasetsTopics = selectedDataset.getInheritedTopics();

	for (Topic topic : topics) {
	    SelectableElement<Topic> newTopic = new SelectableElement<Topic>(false, topic);
	    if (datasetsTopics != null && datasetsTopics.contains(topic)) {
		newTopic.setSelected(true);
	    }
	    topicList.add(newTopic);
	}
    }

    public List<SelectableElement<DataFormat>> getDistributionFormatList() {
	return distributionFormatList;
    }

    public void setDistributionFormatList(List<DataFormat> distributionFormats) {

	// Offered formats are pre-selected when the dataset already lists them; a null collection
	// leaves all unselected.
	Collection<DataFormat> datasetsDataFormats = this.selectedDataset.getDataFormats();

	for (DataFormat dataFormat : distributionFormats) {
	    SelectableElement<DataFormat> newDataFormat = new SelectableElement<DataFormat>(false, dataFormat);
	    if (datasetsDataFormats != null && datasetsDataFormats.contains(dataFormat)) {
		newDataFormat.setSelected(true);
	    }
	    this.distributionFormatList.add(newDataFormat);
	}
    }

    public Collection<DataFormat> getUserFormats() {
	return userFormats;
    }

    public void setUserFormats(Collection<DataFormat> distributionFormats) {
	// The dataset's formats are cleared first and then refilled, so the submitted collection
	// replaces them rather than merging. An empty collection leaves the dataset with no formats.
	selectedDataset.removeAllDataFormats();
	for (DataFormat dataFormat : distributionFormats) {
	    this.getSelectedDataset().addDataFormat(dataFormat);
	}
    }

    /**
     * Retrieves the <code>DataFormat</code> which represents the UUID.
     * 
     * @param identifier
     *            representing the DataFormat
     * @return the <code>DataFormat</code> which represents the UUID.
     */
    public DataFormat getDataFormatByIdentifier(UUID identifier) {
	DataFormat resultDataFormat = null;
	for (SelectableElement<DataFormat> selectableDataFormat : this.distributionFormatList) {
	    // The cast assumes every offered format is a DataFormatImpl. As in the other lookups, the
	    // last matching entry is returned, or null when none matches.
	    DataFormatImpl dataFormat = (DataFormatImpl) selectableDataFormat.getElement();
	    if (dataFormat.getIdentifier().equals(identifier)) {
		resultDataFormat = selectableDataFormat.getElement();
	    }
	}
	return resultDataFormat;
    }

    public List<SelectableElement<InstrumentType>> getInstrumentTypeList() {
	return instrumentTypeList;
    }

    public void setInstrumentTypeList(Collection<InstrumentType> instrumentTypeList) {
	// Instrument types are read from the descriptive metadata rather than from the dataset itself.
	Collection<InstrumentType> datasetsInstrumentTypes = selectedDataset.getDescriptiveMetadata()
		.getInstrumentTypes();

	for (InstrumentType instrumentType : instrumentTypeList) {
	    SelectableElement<InstrumentType> selectableInstrumentType = new SelectableElement<InstrumentType>(false,
		    instrumentType);
	    if (datasetsInstrumentTypes != null && datasetsInstrumentTypes.contains(instrumentType)) {
		selectableInstrumentType.setSelected(true);
	    }
	    this.instrumentTypeList.add(selectableInstrumentType);
	}
    }

    public Collection<InstrumentType> getUserInstruments() {
	return userInstruments;
    }

    public void setUserInstruments(Collection<InstrumentType> instrumentTypes) {
	// Replace, not merge: the existing instrument types are removed before the chosen ones are
	// added.
	selectedDataset.getDescriptiveMetadata().removeAllInstrumentTypes();
	for (InstrumentType instrument : instrumentTypes) {
	    this.getSelectedDataset().getDescriptiveMetadata().addInstrumentType(instrument);
	}
    }

    /**
     * @param identifier
     * @return The <code>InstrumentType</code> which represents the UUID.
     */
    public InstrumentType getInstrumentTypeByIndentifier(UUID identifier) {
	InstrumentType resultInstrumentType = null;
	for (SelectableElement<InstrumentType> selectableInstrumentType : this.instrumentTypeList) {
	    // The cast assumes every offered instrument is an InstrumentTypeImpl.
	    InstrumentTypeImpl instrumentType = (InstrumentTypeImpl) selectableInstrumentType.getElement();
	    if (instrumentType.getIdentifier().equals(identifier)) {
		resultInstrumentType = selectableInstrumentType.getElement();
	    }
	}
	return resultInstrumentType;
    }

    public List<SelectableElement<Location>> getLocationKeywordList() {
	return locationKeywordList;
    }

    public void setLocationKeywordList(Collection<Location> locationKeywordList) {

	Collection<Location> datasetsLocations = this.selectedDataset.getDescriptiveMetadata().getLocations();

	for (Location location : locationKeywordList) {
	    SelectableElement<Location> selectableLocation = new SelectableElement<Location>(false, location);

	    // Compares the wrapped element, which is the same object as location.
	    if (datasetsLocations != null && datasetsLocations.contains(selectableLocation.getElement())) {
		selectableLocation.setSelected(true);
	    }
	    this.locationKeywordList.add(selectableLocation);
	}
    }

    public Collection<Location> getUserLocations() {
	return userLocations;
    }

    public void setUserLocations(Collection<Location> selectedLocations) {
	// The dataset's locations are cleared, then refilled with exactly the submitted set.
	selectedDataset.getDescriptiveMetadata().removeAllLocation();
	for (Location location : selectedLocations) {
	    this.selectedDataset.getDescriptiveMetadata().addLocation(location);
	}
    }

    /**
     * @param identifier
     * @return the <code>Location</code> which represents the UUID.
     */
    public Location getLocationByIdentifier(UUID identifier) {
	Location resultLocation = null;
	for (SelectableElement<Location> selectableLocation : this.getLocationKeywordList()) {
	    if (selectableLocation.getElement().getIdentifier().equals(identifier)) {
		resultLocation = selectableLocation.getElement();
	    }
	}
	return resultLocation;
    }

    public List<SelectableElement<PlatformType>> getPlatformTypesList() {
	return platformTypesList;
    }

    public void setPlatformTypesList(Collection<PlatformType> platformTypes) {
	Collection<PlatformType> datasetsPlatforms = this.selectedDataset.getDescriptiveMetadata().getPlatformTypes();

	for (PlatformType platformType : platformTypes) {
	    SelectableElement<PlatformType> newPlatformType = new SelectableElement<PlatformType>(false, platformType);
	    if (datasetsPlatforms != null && datasetsPlatforms.contains(platformType)) {
		newPlatformType.setSelected(true);
	    }
	    this.platformTypesList.add(newPlatformType);
	}

    }

    public Collection<PlatformType> getUserPlatforms() {
	return userPlatforms;
    }

    public void setUserPlatforms(Collection<PlatformType> platformTypes) {
	// Replace, not merge, as with instruments and locations.
	selectedDataset.getDescriptiveMetadata().removeAllPlatformTypes();
	for (PlatformType platformType : platformTypes) {
	    this.selectedDataset.getDescriptiveMetadata().addPlatformType(platformType);
	}
    }

    /**
     * @param identifier
     * @return The <code>PlatformType</code> which represents the UUID.
     */
    public PlatformType getPlatformTypeByIdentifier(UUID identifier) {
	PlatformType resultPlatformType = null;
	for (SelectableElement<PlatformType> selectablePlatformType : this.platformTypesList) {
	    // The cast assumes every offered platform is a PlatformTypeImpl.
	    PlatformTypeImpl platformType = (PlatformTypeImpl) selectablePlatformType.getElement();
	    if (platformType.getIdentifier().equals(identifier)) {
		resultPlatformType = selectablePlatformType.getElement();
	    }
	}
	return resultPlatformType;
    }

    public List<SelectableElement<TimeFrequency>> getTimeFrequenciesList() {
	return timeFrequenciesList;
    }

    public void setTimeFrequenciesList(List<TimeFrequency> timeFrequencies) {
	Collection<TimeFrequency> datasetsTimeFrequencies = this.selectedDataset.getDescriptiveMetadata()
		.getTimeFrequencies();

	for (TimeFrequency timeFrequency : timeFrequencies) {
	    SelectableElement<TimeFrequency> newTimeFrequency = new SelectableElement<TimeFrequency>(false, timeFrequency);
	    if (datasetsTimeFrequencies != null && datasetsTimeFrequencies.contains(timeFrequency)) {
		newTimeFrequency.setSelected(true);
	    }
	    this.timeFrequenciesList.add(newTimeFrequency);
	}

    }

    public Collection<TimeFrequency> getUserFrequencies() {
	return userFrequencies;
    }

    public void setUserFrequencies(Collection<TimeFrequency> timeFrequencies) {
	// The submitted frequencies replace the dataset's existing ones.
	selectedDataset.getDescriptiveMetadata().removeAllTimeFrequencies();
	for (TimeFrequency timeFrequency : timeFrequencies) {
	    this.selectedDataset.getDescriptiveMetadata().addTimeFrequency(timeFrequency);
	}
    }

    /**
     * @param identifier
     * @return the <code>TimeFrequency</code> which represents the UUID.
     */
    public TimeFrequency getTimeFrequencyByIdentifier(UUID identifier) {
	TimeFrequency resultTimeFrequency = null;
	for (SelectableElement<TimeFrequency> selectableTimeFrequency : this.timeFrequenciesList) {
	    TimeFrequency timeFrequency = selectableTimeFrequency.getElement();
	    if (timeFrequency.getIdentifier().equals(identifier)) {
		resultTimeFrequency = selectableTimeFrequency.getElement();
	    }
	}
	return resultTimeFrequency;
    }

    public List<SelectableElement<DataType>> getSpatialTypesList() {
	return spatialTypesList;
    }

    public void setSpatialTypesList(List<DataType> spatialTypes) {
	Collection<DataType> datasetsDataType = this.selectedDataset.getDescriptiveMetadata().getDataTypes();

	for (DataType dataType : spatialTypes) {
	    SelectableElement<DataType> newDataType = new SelectableElement<DataType>(false, dataType);
	    if (datasetsDataType != null && datasetsDataType.contains(dataType)) {
		newDataType.setSelected(true);
	    }
	    this.spatialTypesList.add(newDataType);
	}
    }

    public Collection<DataType> getUserTypes() {
	return userTypes;
    }

    public void setUserTypes(Collection<DataType> dataTypes) {
	// The submitted data types replace the dataset's existing ones.
	selectedDataset.getDescriptiveMetadata().removeAllDataTypes();
	for (DataType dataType : dataTypes) {
	    this.selectedDataset.getDescriptiveMetadata().addDataType(dataType);
	}
    }

    public List<SelectableElement<CadisResolutionType>> getResolutionTypesList() {
	return resolutionTypesList;
    }

    public void setResolutionTypes(List<CadisResolutionType> cadisResolutionTypes) {
	// The cast assumes the dataset's descriptive metadata is CADISDescriptiveMetadata, which holds
	// the resolution types.
	Collection<CadisResolutionType> datasetsResolutionType = ((CADISDescriptiveMetadata) selectedDataset
		.getDescriptiveMetadata()).getCadisResolutionTypes();

	for (CadisResolutionType cadisResolutionType : cadisResolutionTypes) {
	    SelectableElement<CadisResolutionType> newResolutionType = new SelectableElement<CadisResolutionType>(false,
		    cadisResolutionType);
	    if (datasetsResolutionType != null && datasetsResolutionType.contains(cadisResolutionType)) {
		newResolutionType.setSelected(true);
	    }
	    this.resolutionTypesList.add(newResolutionType);
	}
    }

    public Collection<CadisResolutionType> getUserResolutions() {
	return userResolutions;
    }

    /**
     * Clears and refills the resolution types through the same CADISDescriptiveMetadata cast.
     */
    public void setUserResolutions(Collection<CadisResolutionType> cadisResolutionTypes) {
	((CADISDescriptiveMetadata) selectedDataset.getDescriptiveMetadata()).removeAllCadisResolutionTypes();
	for (CadisResolutionType resolutionType : cadisResolutionTypes) {
	    ((CADISDescriptiveMetadata) selectedDataset.getDescriptiveMetadata())
		    .addCadisResolutionType(resolutionType);
	}
    }

    public SelectableElement<DatasetProgress>[] getStates() {
	return states;
    }

    public void setStates(DatasetProgress[] states) {

	// A dataset has a single progress value, so at most the entries equal to it are selected; with
	// a null progress none are.
	DatasetProgress datasetsState = this.selectedDataset.getDescriptiveMetadata().getDatasetProgress();
	int index = 0;
	for (DatasetProgress state : states) {
	    SelectableElement<DatasetProgress> newState = new SelectableElement<DatasetProgress>(false, state);
	    if (datasetsState != null && datasetsState.equals(state)) {
		newState.setSelected(true);
	    }
	    // Slot order follows the order of the array passed in, starting at slot 0.
	    this.states[index] = newState;
	    index++;
	}
    }

    public Dataset getSelectedDataset() {
	return selectedDataset;
    }

    /**
     * Must be called before any list or user setter. It also fills dataAccessURI and
     * dataAccessType from the related link of type EXTERNAL_DATA_ACCESS. With several such links
     * the last one is kept; with none, both fields keep their earlier values.
     */
    public void setSelectedDataset(Dataset selectedDataset) {
	this.selectedDataset = selectedDataset;
	for (Link indLink : selectedDataset.getDescriptiveMetadata().getRelatedLinks()) {
	    if (indLink.getType() == LinkType.EXTERNAL_DATA_ACCESS) {
		this.dataAccessURI = indLink.getURI().toString();
		this.dataAccessType = indLink.getType();
	    }
	}

    }

    public List<SelectableElement<Project>> getProjectList() {
	return projectList;
    }

    public void setProjectList(List<Project> projects) {
	List<Project> editableProjects = new ArrayList<Project>();

	// The "Root" group is looked up on every call, and membership in its administrators decides
	// whether the permission check is skipped.
	Set<User> adminsWithPermission = this.accountService.getGroup("Root").getAdministrators();
	User currentUser = this.runtimeUserService.getUser();
	boolean adminUser = adminsWithPermission.contains(currentUser);

	for (Project project : projects) {
	    // Projects without a dataset representation are never offered, not even to administrators.
	    if (project.getDatasetRepresentation() != null) {
		if (adminUser) {
		    editableProjects.add(project);

		} else {
		    // Non-administrators only see projects whose representation grants WRITE to them. For
		    // example, if project A grants the user WRITE and project B does not, only A is
		    // offered.
		    Set<Principal> usersWithPermission = project.getDatasetRepresentation().getPrincipalsForOperation(
			    Operation.WRITE);
		    if (usersWithPermission.contains(currentUser)) {
			editableProjects.add(project);
		    }
		}
	    }
	}
	this.addSelectableProject(editableProjects, projectList);
    }

    public Project getProjects() {
	// Returns the dataset's PROJECT activity, or null when it has none.
	return (Project) this.selectedDataset.getActivity(ActivityType.PROJECT);
    }

    public void setProjects(Project project) {
	// The cast assumes the project is an ActivityImpl; the association is made on selectedDataset
	// directly.
	this.selectedDataset.associateActivity((ActivityImpl) project);

    }

    protected void addSelectableProject(List<Project> projects, List<SelectableElement<Project>> projectList) {
	// Falls back to parentProject so that a new dataset shows its parent's project as selected.
	Object datasetProject = this.getSelectedDataset().getActivity(ActivityType.PROJECT);
	if (datasetProject == null) {
	    datasetProject = parentProject;
	}
	for (Project project : projects) {
	    SelectableElement<Project> selectableProject = new SelectableElement<Project>(false, project);
	    if (datasetProject != null && datasetProject.equals(project)) {
		selectableProject.setSelected(true);
	    }
	    projectList.add(selectableProject);
	}
    }

    /**
     * @param identifier
     * @return The <code>Project</code> which represents the UUID.
     */
    public Project getProjectByIdentifier(UUID identifier) {
	Project resultProject = findProjectById(identifier, getProjectList());
	return resultProject;
    }

    protected Project findProjectById(UUID identifierToFind,
	    Collection<SelectableElement<Project>> projectList) {
	Project resultProject = null;
	for (SelectableElement<Project> selectableProject : projectList) {
	    // The cast assumes every offered project is a ProjectImpl. The last match wins, and null
	    // means none matched.
	    ProjectImpl project = (ProjectImpl) selectableProject.getElement();
	    if (project.getIdentifier().equals(identifierToFind)) {
		resultProject = selectableProject.getElement();
	    }
	}
	return resultProject;
    }

    public String getTrimmedSummary() {
	String summary = null;
	// Returns null when there is no dataset or no description; otherwise the description with
	// leading and trailing whitespace removed.
	if (this.selectedDataset != null && ((DatasetImpl) this.selectedDataset).getDescription() != null) {
	    summary = ((DatasetImpl) this.selectedDataset).getDescription().trim();
	}

	return summary;
    }

    public Double getMinimumLatitude() {
	// Uses the first LATITUDE axis found; the minimum and maximum latitude share this axis as its
	// start and end.
	Collection<CoordinateAxis> coordinates = this.selectedDataset.getGeophysicalProperties().getCoordinateAxes();
	GeospatialCoordinateAxis latitude = null;
	for (CoordinateAxis coordinateAxis : coordinates) {
	    if (coordinateAxis.getType() == CoordinateType.LATITUDE) {
		latitude = (GeospatialCoordinateAxis) coordinateAxis;
		break;
	    }
	}

	// When no latitude axis exists, the getter creates one through the factory (0.0, 0.0, the
	// configured unit, -90.00, 90.00) and adds it to the dataset. Rendering the form therefore
	// changes the dataset, and setMinimumLatitude relies on that axis being present.
	if (latitude == null) {
	    latitude = coordinateAxisFactory.createGeospatialCoordinateAxis(selectedDataset
		    .getGeophysicalProperties(), 0.0, 0.0, coordinateAxisUnit, CoordinateType.LATITUDE, -90.00, 90.00);

	    this.selectedDataset.getGeophysicalProperties().addCoordinateAxis(latitude);
	}
	return latitude.getStart();
    }

    public void setMinimumLatitude(Double minLatitude) {
	Collection<CoordinateAxis> coordinates = this.selectedDataset.getGeophysicalProperties().getCoordinateAxes();
	GeospatialCoordinateAxis latitude = null;
	for (CoordinateAxis coordinateAxis : coordinates) {
	    if (coordinateAxis.getType() == CoordinateType.LATITUDE) {
		latitude = (GeospatialCoordinateAxis) coordinateAxis;
		break;
	    }
	}

	// No axis is created here; the LATITUDE axis must already exist, as getMinimumLatitude or
	// getMaximumLatitude would have added it.
	latitude.setStart(minLatitude);
    }

    public Double getMaximumLatitude() {
	Collection<CoordinateAxis> coordinates = this.selectedDataset.getGeophysicalProperties().getCoordinateAxes();
	GeospatialCoordinateAxis latitude = null;
	for (CoordinateAxis coordinateAxis : coordinates) {
	    if (coordinateAxis.getType() == CoordinateType.LATITUDE) {
		latitude = (GeospatialCoordinateAxis) coordinateAxis;
		break;
	    }
	}

	// Same on-demand creation as in getMinimumLatitude, so whichever getter runs first adds the
	// single latitude axis.
	if (latitude == null) {
	    latitude = coordinateAxisFactory.createGeospatialCoordinateAxis(selectedDataset
		    .getGeophysicalProperties(), 0.0, 0.0, coordinateAxisUnit, CoordinateType.LATITUDE, -90.00, 90.00);

	    this.selectedDataset.getGeophysicalProperties().addCoordinateAxis(latitude);
	}
	return latitude.getEnd();
    }

    public void setMaximumLatitude(Double maxLatitude) {
	Collection<CoordinateAxis> coordinates = this.selectedDataset.getGeophysicalProperties().getCoordinateAxes();
	GeospatialCoordinateAxis latitude = null;
	for (CoordinateAxis coordinateAxis : coordinates) {
	    if (coordinateAxis.getType() == CoordinateType.LATITUDE) {
		latitude = (GeospatialCoordinateAxis) coordinateAxis;
		break;
	    }
	}
	// Writes the end of the existing LATITUDE axis; no axis is created here.
	latitude.setEnd(maxLatitude);
    }

    public Double getMinimumLongitude() {
	// Uses the first LONGITUDE axis; its start is the minimum and its end the maximum longitude.
	Collection<CoordinateAxis> coordinates = this.selectedDataset.getGeophysicalProperties().getCoordinateAxes();
	GeospatialCoordinateAxis longitude = null;
	for (CoordinateAxis coordinateAxis : coordinates) {
	    if (coordinateAxis.getType() == CoordinateType.LONGITUDE) {
		longitude = (GeospatialCoordinateAxis) coordinateAxis;
		break;
	    }
	}

	// When no longitude axis exists, one is created with -180.00 and 180.00 instead of the
	// latitude values and added to the dataset.
	if (longitude == null) {
	    longitude = coordinateAxisFactory.createGeospatialCoordinateAxis(selectedDataset
		    .getGeophysicalProperties(), 0.0, 0.0, coordinateAxisUnit, CoordinateType.LONGITUDE, -180.00, 180.00);

	    this.selectedDataset.getGeophysicalProperties().addCoordinateAxis(longitude);
	}
	return longitude.getStart();
    }

    public void setMinimumLongitude(Double minLongitude) {
	Collection<CoordinateAxis> coordinates = this.selectedDataset.getGeophysicalProperties().getCoordinateAxes();
	GeospatialCoordinateAxis longitude = null;
	for (CoordinateAxis coordinateAxis : coordinates) {
	    if (coordinateAxis.getType() == CoordinateType.LONGITUDE) {
		longitude = (GeospatialCoordinateAxis) coordinateAxis;
		break;
	    }
	}

	// No axis is created here; the LONGITUDE axis must already exist.
	longitude.setStart(minLongitude);
    }

    public Double getMaximumLongitude() {
	Collection<CoordinateAxis> coordinates = this.selectedDataset.getGeophysicalProperties().getCoordinateAxes();
	GeospatialCoordinateAxis longitude = null;
	for (CoordinateAxis coordinateAxis : coordinates) {
	    if (coordinateAxis.getType() == CoordinateType.LONGITUDE) {
		longitude = (GeospatialCoordinateAxis) coordinateAxis;
		break;
	    }
	}

	// Same on-demand creation as in getMinimumLongitude.
	if (longitude == null) {
	    longitude = coordinateAxisFactory.createGeospatialCoordinateAxis(selectedDataset
		    .getGeophysicalProperties(), 0.0, 0.0, coordinateAxisUnit, CoordinateType.LONGITUDE, -180.00, 180.00);

	    this.selectedDataset.getGeophysicalProperties().addCoordinateAxis(longitude);
	}
	return longitude.getEnd();
    }

    public void setMaximumLongitude(Double maxLongitude) {
	Collection<CoordinateAxis> coordinates = this.selectedDataset.getGeophysicalProperties().getCoordinateAxes();
	GeospatialCoordinateAxis longitude = null;
	for (CoordinateAxis coordinateAxis : coordinates) {
	    if (coordinateAxis.getType() == CoordinateType.LONGITUDE) {
		longitude = (GeospatialCoordinateAxis) coordinateAxis;
		break;
	    }
	}
	// Writes the end of the existing LONGITUDE axis; no axis is created here.
	longitude.setEnd(maxLongitude);
    }

    public String getAccessRestriction() {
	Collection<String> useAndAccessRestrictions = ((CADISDescriptiveMetadata) selectedDataset
		.getDescriptiveMetadata()).getUseAndAccessRestrictions();
	String accessRestriction = "Unrestricted Access";
	// The restrictions are copied into a two-slot array in the collection's iteration order: slot
	// 0 is the use constraint and slot 1 the access restriction. With one stored value the array
	// is [value, null], so this method returns the default text. With more than two values a
	// larger array is returned and only the first two slots are read.
	String restrictions[] = useAndAccessRestrictions.toArray(new String[2]);
	if ((restrictions[1] != null) && (!restrictions[1].equals(""))) {
	    accessRestriction = restrictions[1];
	}
	return accessRestriction;
    }
    
    public String getUseConstraints() {
	Collection<String> useAndAccessRestrictions = ((CADISDescriptiveMetadata) selectedDataset
		.getDescriptiveMetadata()).getUseAndAccessRestrictions();
	String useConstraints = "No Use Constraints";
	String restrictions[] = useAndAccessRestrictions.toArray(new String[2]);
	// For example, stored ["Cite source", ""] gives "Cite source" here, while getAccessRestriction
	// falls back to "Unrestricted Access" because slot 1 is empty.
	if ((restrictions[0] != null) && (!restrictions[0].equals(""))) {
	    useConstraints = restrictions[0];
	}
	return useConstraints;
    }

    public void setUseConstraints(String useConstraint) {
	CADISDescriptiveMetadata descriptiveMetadata = (CADISDescriptiveMetadata) selectedDataset
		.getDescriptiveMetadata();
	Collection<String> useAndAccessRestrictions = descriptiveMetadata.getUseAndAccessRestrictions();
	String restrictions[] = useAndAccessRestrictions.toArray(new String[2]);
	// Only slot 0 is overwritten, so the access restriction in slot 1 survives; both are then
	// stored back as a fixed-size list from Arrays.asList.
	restrictions[0] = useConstraint;
	descriptiveMetadata.setUseAndAccessRestrictions(Arrays.asList(restrictions));
    }

    public List<Link> getRelatedLinks() {
	List<Link> linkList = new ArrayList<Link>();
	for (Link link : selectedDataset.getDescriptiveMetadata().getRelatedLinks()) {
	    // Leaves out the external data access link, which the form edits separately through
	    // dataAccessURI.
	    if (link.getType() != LinkType.EXTERNAL_DATA_ACCESS) {
		linkList.add(link);
	    }
	}
	return linkList;
    }

    public void updateNewLinks() {
	// Fetch Metadata
	CADISDescriptiveMetadata descriptiveMetadata = (CADISDescriptiveMetadata) this.getSelectedDataset()
		.getDescriptiveMetadata();

	// Snapshot copy of the links. The Link objects inside are the dataset's own, so setURI below
	// changes the stored link without re-adding it.
	List<Link> relatedResources = new ArrayList<Link>(descriptiveMetadata.getRelatedLinks());

	if (!this.dataAccessURI.equals("")) {
	    boolean foundDataAccessLink = false;

	    // Iterate through the objects to find the data access link.
	    for (Link indLink : relatedResources) {
		// Every EXTERNAL_DATA_ACCESS link gets the new URI and text, but only when its URI differs
		// from the submitted one.
		if (indLink.getType() == LinkType.EXTERNAL_DATA_ACCESS) {
		    foundDataAccessLink = true;
		    if (!this.dataAccessURI.equals(indLink.getURI().toString())) {
			indLink.setURI(URI.create(this.dataAccessURI));
			indLink.setText(this.dataAccessURI);
		    }
		}
	    }

	    // With no existing data access link, one is created whose text is the URI itself and is
	    // typed EXTERNAL_DATA_ACCESS.
	    if (!foundDataAccessLink) {
		// Create new link
		Link dataAccess = this.linkFactory.createLink(descriptiveMetadata, this.dataAccessURI, URI
			.create(this.dataAccessURI));
		dataAccess.setType(LinkType.EXTERNAL_DATA_ACCESS);

		// Attach to metadata
		descriptiveMetadata.addRelatedLink(dataAccess);
	    }
	}

	if (!this.firstRelatedLinkURI.equals("")) {
	    // A fresh link is built on every call. If the snapshot holds an equal link (by Link's
	    // equals), the old one is removed first, so the re-added link carries the submitted type.
	    // The type is set only when one was chosen; otherwise the factory's default type stays.
	    Link firstLink = this.linkFactory.createLink(descriptiveMetadata, this.firstRelatedLinkURI, URI
		    .create(this.firstRelatedLinkURI));

	    if (relatedResources.contains(firstLink)) {
		descriptiveMetadata.removeRelatedLink(firstLink);
	    }

	    if (this.firstRelatedLinkType != null) {
		firstLink.setType(this.firstRelatedLinkType);
	    }
	    descriptiveMetadata.addRelatedLink(firstLink);
	}

	// The second related link follows the same remove-then-add rule as the first.
	if (!this.secondRelatedLinkURI.equals("")) {
	    Link secondLink = this.linkFactory.createLink(descriptiveMetadata, this.secondRelatedLinkURI, URI
		    .create(this.secondRelatedLinkURI));

	    if (relatedResources.contains(secondLink)) {
		descriptiveMetadata.removeRelatedLink(secondLink);
	    }

	    if (this.secondRelatedLinkType != null) {
		secondLink.setType(this.secondRelatedLinkType);
	    }

	    descriptiveMetadata.addRelatedLink(secondLink);

	}
    }

    public void setAccessRestriction(String accessRestriction) {
	CADISDescriptiveMetadata descriptiveMetadata = (CADISDescriptiveMetadata) selectedDataset
		.getDescriptiveMetadata();
	Collection<String> useAndAccessRestrictions = descriptiveMetadata.getUseAndAccessRestrictions();
	// Reads the two slots as in getAccessRestriction.
	String restrictions[] = useAndAccessRestrictions.toArray(new String[2]);
	// Only slot 1 is overwritten, keeping the use constraint. For example, stored ["Cite source"]
	// with input "Registered users" becomes ["Cite source", "Registered users"]; from an empty
	// collection, slot 0 stays null.
	restrictions[1] = accessRestriction;
	descriptiveMetadata.setUseAndAccessRestrictions(Arrays.asList(restrictions));
    }

    public TimeCoordinateAxis getDate() {
	// The time is captured from startCalendar before the lookup. If no TIME axis exists, a new one
	// with a null unit uses this time as both start and end and is added to the dataset.
	Date currentTime = startCalendar.getTime();
	Collection<CoordinateAxis> datasetsCoordinates = this.selectedDataset.getGeophysicalProperties()
		.getCoordinateAxes();

	TimeCoordinateAxis date = null;

	for (CoordinateAxis coordinate : datasetsCoordinates) {
	    if (coordinate.getType() == CoordinateType.TIME) {
		// The cast assumes the TIME axis is a TimeCoordinateAxisImpl.
		date = (TimeCoordinateAxisImpl) coordinate;
		break;
	    }
	}

	if (date == null) {
	    date = coordinateAxisFactory.createTimeCoordinateAxis(this.selectedDataset.getGeophysicalProperties(),
		    0.0, 0.0, null, currentTime, currentTime);
	    this.selectedDataset.getGeophysicalProperties().addCoordinateAxis(date);
	}
	return date;

    }

    /**
     * Order matters here. getDate ensures the time axis exists, both calendars are loaded from it,
     * and only then are the ten drop-down arrays rebuilt, because the builders read the calendars.
     */
    public void setCalendar() {
	TimeCoordinateAxis datasetsDates = getDate();
	startCalendar.setTime(datasetsDates.getStart());
	endCalendar.setTime(datasetsDates.getEnd());
	setDays();
	setMonths();
	setYears();
	setHours();
	setMinutes();
    }

    public SelectableElement<String>[] getStartDays() {
	return startDays;
    }

    public SelectableElement<String>[] getEndDays() {
	return endDays;
    }

    public void setDays() {
	// Days 1 through 31 are offered whatever the month's length, and entry index + 1 is the day.
	// For example, a start date on the 15th selects startDays[14].
	Integer datasetsStartDay = new Integer(startCalendar.get(Calendar.DAY_OF_MONTH));
	Integer datasetsEndDay = new Integer(endCalendar.get(Calendar.DAY_OF_MONTH));
	int day;
	for (int index = 0; index < this.startDays.length; index++) {
	    day = index + 1;
	    SelectableElement<String> newDay = new SelectableElement<String>(false, String.valueOf(day));
	    if (datasetsStartDay != null && datasetsStartDay.equals(day)) {
		newDay.setSelected(true);
	    }
	    startDays[index] = newDay;
	}

	for (int index = 0; index < this.endDays.length; index++) {
	    day = index + 1;
	    SelectableElement<String> newDay = new SelectableElement<String>(false, String.valueOf(day));
	    if (datasetsEndDay != null && datasetsEndDay.equals(day)) {
		newDay.setSelected(true);
	    }
	    endDays[index] = newDay;
	}
    }

    public void setDay(String selectedDay) {
	// Expects "start,end", such as "5,12", which sets startDay 5 and endDay 12. Input without a
	// comma throws ArrayIndexOutOfBoundsException, and non-numeric parts throw
	// NumberFormatException.
	String[] temp = selectedDay.split(",");
	startDay = new Integer(temp[0]);
	endDay = new Integer(temp[1]);
    }

    public SelectableElement<String>[] getStartMonths() {
	return startMonths;
    }

    public SelectableElement<String>[] getEndMonths() {
	return endMonths;
    }

    public void setMonths() {
	// Calendar.MONTH is 0-based, so the index into monthArray is the month itself; a March date
	// selects index 2, "March".
	int datasetsStartMonth = startCalendar.get(Calendar.MONTH);
	int datasetsEndMonth = endCalendar.get(Calendar.MONTH);
	String[] monthArray = { "January", "February", "March", "April", "May", "June", "July", "August",
	"September", "October", "November", "December" };
	for (int index = 0; index < startMonths.length; index++) {
	    SelectableElement<String> newMonth = new SelectableElement<String>(false, monthArray[index]);
	    if (datasetsStartMonth == index) {
		newMonth.setSelected(true);
	    }
	    startMonths[index] = newMonth;
	}
	for (int index = 0; index < endMonths.length; index++) {
	    SelectableElement<String> newMonth = new SelectableElement<String>(false, monthArray[index]);
	    if (datasetsEndMonth == index) {
		newMonth.setSelected(true);
	    }
	    endMonths[index] = newMonth;
	}
    }

    public void setMonth(String selectedMonth) {
	String[] temp = selectedMonth.split(",");
	// The submitted values are used as 0-based months by setTimeCoordinateAxis.
	startMonth = new Integer(temp[0]);
	endMonth = new Integer(temp[1]);
    }

    public SelectableElement<String>[] getStartYears() {
	return startYears;
    }

    public SelectableElement<String>[] getEndYears() {
	return endYears;
    }

    public void setYears() {
	Integer datasetsStartYear = new Integer(startCalendar.get(Calendar.YEAR));
	Integer datasetsEndYear = new Integer(endCalendar.get(Calendar.YEAR));
	// Years run from 1909, so index = year - 1909. For example, 1995 selects index 86, and a year
	// outside 1909 through 2109 leaves no entry selected.
	int year = 1909;
	for (int index = 0; index < startYears.length; index++) {
	    SelectableElement<String> newYear = new SelectableElement<String>(false, String.valueOf(year));
	    if (datasetsStartYear != null && datasetsStartYear.equals(year)) {
		newYear.setSelected(true);
	    }
	    startYears[index] = newYear;
	    year++;
	}
	year = 1909;
	for (int index = 0; index < endYears.length; index++) {
	    SelectableElement<String> newYear = new SelectableElement<String>(false, String.valueOf(year));
	    if (datasetsEndYear != null && datasetsEndYear.equals(year)) {
		newYear.setSelected(true);
	    }
	    endYears[index] = newYear;
	    year++;
	}
    }

    public void setYear(String selectedYear) {
	String[] temp = selectedYear.split(",");
	startYear = new Integer(temp[0]);
	endYear = new Integer(temp[1]);
	// Only setYear writes the time axis. Day, month, hour and minute must already be set when it
	// runs; values set afterwards take effect only on the next setYear.
	setTimeCoordinateAxis();
    }

    public SelectableElement<String>[] getStartHours() {
	return startHours;
    }

    public SelectableElement<String>[] getEndHours() {
	return endHours;
    }

    public void setHours() {
	// HOUR_OF_DAY gives 0 to 23, matching the 24 slots.
	int datasetsStartHour = startCalendar.get(Calendar.HOUR_OF_DAY);
	int datasetsEndHour = endCalendar.get(Calendar.HOUR_OF_DAY);
	String hour = null;
	for (int index = 0; index < startHours.length; index++) {
	    // Labels are zero-padded to two digits: 7 becomes "07" and 14 stays "14". Minutes use the
	    // same rule.
	    if (index < 10) {
		hour = new StringBuilder("0").append(index).toString();
	    } else {
		hour = new StringBuilder().append(index).toString();
	    }
	    SelectableElement newHour = new SelectableElement<String>(false, hour);
	    if (datasetsStartHour == index) {
		newHour.setSelected(true);
	    }
	    startHours[index] = newHour;
	}
	hour = null;

	for (int index = 0; index < endHours.length; index++) {
	    if (index < 10) {
		hour = new StringBuilder("0").append(index).toString();
	    } else {
		hour = new StringBuilder().append(index).toString();
	    }
	    SelectableElement newHour = new SelectableElement<String>(false, hour);
	    if (datasetsEndHour == index) {
		newHour.setSelected(true);
	    }
	    endHours[index] = newHour;
	}
    }

    public void setHour(String selectedHour) {
	String[] temp = selectedHour.split(",");
	startHour = new Integer(temp[0]);
	// Parsed as for setDay; the hours are used as 0 to 23 by setTimeCoordinateAxis.
	endHour = new Integer(temp[1]);
    }

    public SelectableElement<String>[] getStartMinutes() {
	return startMinutes;
    }

    public SelectableElement<String>[] getEndMinutes() {
	return endMinutes;
    }

    public void setMinutes() {
	// MINUTE gives 0 to 59, matching the 60 slots.
	int datasetsStartMinute = startCalendar.get(Calendar.MINUTE);
	int datasetsEndMinute = endCalendar.get(Calendar.MINUTE);
	String minute = null;
	for (int index = 0; index < startMinutes.length; index++) {
	    if (index < 10) {
		minute = new StringBuilder("0").append(index).toString();
	    } else {
		minute = new StringBuilder().append(index).toString();
	    }
	    SelectableElement newMinute = new SelectableElement<String>(false, minute);
	    if (datasetsStartMinute == index) {
		newMinute.setSelected(true);
	    }
	    startMinutes[index] = newMinute;
	}

	minute = null;
	for (int index = 0; index < endMinutes.length; index++) {
	    if (index < 10) {
		minute = new StringBuilder("0").append(index).toString();
	    } else {
		minute = new StringBuilder().append(index).toString();
	    }
	    SelectableElement newMinute = new SelectableElement<String>(false, minute);
	    if (datasetsEndMinute == index) {
		newMinute.setSelected(true);
	    }
	    endMinutes[index] = newMinute;
	}
    }

    public void setMinute(String selectedMinute) {
	String[] temp = selectedMinute.split(",");
	startMinute = new Integer(temp[0]);
	// Parsed as for setDay.
	endMinute = new Integer(temp[1]);
    }

    protected void setTimeCoordinateAxis() {
	// Calendar.set leaves seconds and milliseconds as they were before, and the default
	// GregorianCalendar is lenient. An impossible date rolls over: day 31 with month 1 (February)
	// in 2021 becomes March 3.
	startCalendar.set(startYear, startMonth, startDay, startHour, startMinute);
	Collection<CoordinateAxis> datasetsCoordinates = this.selectedDataset.getGeophysicalProperties()
		.getCoordinateAxes();
	TimeCoordinateAxis newTime = null;

	for (CoordinateAxis coordinate : datasetsCoordinates) {
	    if (coordinate.getType() == CoordinateType.TIME) {
		// The TIME axis must already exist, as getDate creates it when the form is rendered.
		newTime = (TimeCoordinateAxis) coordinate;
		break;
	    }
	}
	newTime.setStart(startCalendar.getTime());
	// The end calendar is set only after the start has been written, since each calendar feeds its
	// own field.
	endCalendar.set(endYear, endMonth, endDay, endHour, endMinute);
	newTime.setEnd(endCalendar.getTime());
    }

    public LinkFactory getLinkFactory() {
	return linkFactory;
    }

    public void setLinkFactory(LinkFactory linkFactory) {
	this.linkFactory = linkFactory;
    }

    public boolean getDatasetTopLevel() {
	// Delegates to the dataset, unlike isTopLevelDataset above, which only checks whether a parent
	// gateway is set.
	return this.selectedDataset.isTopLevelDataset();
    }

    public List<LinkType> getLinkTypes(){
	List<LinkType> typeStrings = new ArrayList<LinkType>();
	LinkType[] types = LinkType.values();
	
	// Skips the first two LinkType constants in declaration order and returns the rest.
	for(int cnt = 2;cnt < types.length;cnt++){
	    typeStrings.add(types[cnt]);
	}
	return typeStrings;
    }

    public String getDataAccessURI() {
        return dataAccessURI;
    }

    public String getFirstRelatedLinkURI() {
        return firstRelatedLinkURI;
    }

    public String getSecondRelatedLinkURI() {
        return secondRelatedLinkURI;
    }

    public LinkType getDataAccessType() {
        return dataAccessType;
    }

    public LinkType getFirstRelatedLinkType() {
        return firstRelatedLinkType;
    }

    public LinkType getSecondRelatedLinkType() {
        return secondRelatedLinkType;
    }

    /**
     * Only stores the text; updateNewLinks applies it to the dataset.
     */
    public void setDataAccessURI(String dataAccessURI) {
        this.dataAccessURI = dataAccessURI;
    }

    public void setFirstRelatedLinkURI(String firstRelatedLinkURI) {
        this.firstRelatedLinkURI = firstRelatedLinkURI;
    }

    public void setSecondRelatedLinkURI(String secondRelatedLinkURI) {
        this.secondRelatedLinkURI = secondRelatedLinkURI;
    }

    /**
     * updateNewLinks applies this type only when it is non-null.
     */
    public void setFirstRelatedLinkType(LinkType firstRelatedLinkType) {
        this.firstRelatedLinkType = firstRelatedLinkType;
    }

    public void setSecondRelatedLinkType(LinkType secondRelatedLinkType) {
        this.secondRelatedLinkType = secondRelatedLinkType;
    }
    
    
}
