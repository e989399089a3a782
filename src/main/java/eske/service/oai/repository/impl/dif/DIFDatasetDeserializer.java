/*
 * Turns one DIF metadata record, given as a JDOM root element, into a DatasetImpl. deserialize
 * first reads the required Data_Center, Entry_Title and Entry_ID children and throws
 * OaiHarvesterXmlParsingException if any is missing. It then builds the dataset through the
 * factory and creates its geophysical properties. Next it walks the optional sections (project,
 * personnel, topics, keywords, references, coverage, location, sensors, summary, quality, related
 * URLs) and attaches each result to the dataset. Parsing of compound children is handed to
 * per-element DIF deserializers built in the constructor. The two private coverage helpers add
 * coordinate axes to the geophysical properties created earlier in deserialize, so they must run
 * after that step.
 */
package eske.service.oai.repository.impl.dif;

import eske.model.GatewayImpl;
import eske.model.metadata.CoordinateType;
import eske.model.metadata.DatasetImpl;
import eske.model.metadata.GeophysicalProperties;
import eske.model.metadata.GeospatialCoordinateAxis;
import eske.model.metadata.Location;
import eske.model.metadata.Tag;
import eske.model.metadata.TimeCoordinateAxis;
import eske.model.metadata.Topic;
import eske.model.metadata.activities.observing.InstrumentTypeImpl;
import eske.model.metadata.activities.project.ProjectImpl;
import eske.model.metadata.dataaccess.DataAccessCapabilityImpl;
import eske.model.metadata.dataaccess.factory.DataAccessCapabilityFactory;
import eske.model.metadata.dataaccess.factory.DataAccessCapabilityTypeFactory;
import eske.model.metadata.dataaccess.factory.DatasetAccessPointFactory;
import eske.model.metadata.dataaccess.factory.ProtocolFactory;
import eske.model.metadata.descriptive.Contact;
import eske.model.metadata.descriptive.ContactType;
import eske.model.metadata.descriptive.factory.ContactFactory;
import eske.model.metadata.factory.CoordinateAxisFactory;
import eske.model.metadata.factory.DatasetFactory;
import eske.model.metadata.factory.GeophysicalPropertiesFactory;
import eske.model.metadata.factory.LocationFactory;
import eske.model.metadata.factory.TopicFactory;
import eske.model.metadata.inventory.StandardName;
import eske.model.metadata.inventory.StandardNameType;
import eske.model.metadata.inventory.Unit;
import eske.model.metadata.inventory.Variable;
import eske.model.metadata.inventory.factory.StandardNameFactory;
import eske.model.metadata.inventory.factory.UnitFactory;
import eske.model.metadata.inventory.factory.VariableFactory;
import eske.model.security.User;
import eske.model.security.UserFactory;
import eske.service.oai.OAIUtils;
import eske.service.oai.exceptions.OaiHarvesterXmlParsingException;
import eske.service.oai.repository.api.OaiXmlDeserializer;
import eske.utils.DateUtils;
import eske.utils.ReflectionUtils;
import eske.utils.StringUtils;

import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.text.ParseException;
import java.util.Date;
import java.util.List;

import org.jdom.Element;
import org.jdom.Namespace;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Component;

/**
 * This class implements XML-parsing functionalities for OAI 2.0
 * harvesting according to the DIF schema.
 * 
 */
@Component("difDatasetDeserializer")
public class DIFDatasetDeserializer implements OaiXmlDeserializer {
    /**
     * Child-element deserializers, built once in the constructor and reused for every record this
     * bean parses.
     */
    private final DIFGatewayDeserializer gatewayDeserializer;
    private final DIFProjectDeserializer projectDeserializer;
    private final DIFGcmdTopicDeserializer gcmdTopicDeserializer;
    private final DIFIsoTopicDeserializer isoTopicDeserializer;
    private DIFLocationDeserializer locationDeserializer;
    private final DIFInstrumentTypeDeserializer instrumentTypeDeserializer;
    private DIFContactDeserializer contactDeserializer;
    private final DIFDataAccessCapabilityDeserializer dataAccessCapabilityDeserializer;    
    /**
     * Factories used directly by deserialize and the coverage helpers, as opposed to those only
     * forwarded to child deserializers.
     */
    private final DatasetFactory datasetFactory;
    private final GeophysicalPropertiesFactory geophysicalPropertiesFactory;
    private final DatasetAccessPointFactory datasetAccessPointFactory;
    private final CoordinateAxisFactory coordinateAxisFactory;
    private final UnitFactory unitFactory;
    private final StandardNameFactory standardNameFactory;
    private final VariableFactory variableFactory;
    
    /**
     * Spring injects every factory. The capability, capability type, protocol, contact, location
     * and topic factories are passed to child deserializers and not kept as fields. The unit
     * factory is chosen by the "unitFactory" qualifier.
     */
    @Autowired
    public DIFDatasetDeserializer(DatasetFactory datasetFactory,
            GeophysicalPropertiesFactory geophysicalPropertiesFactory,
            DataAccessCapabilityTypeFactory dataAccessCapabilityTypeFactory,
            DataAccessCapabilityFactory dataAccessCapabilityFactory,
            DatasetAccessPointFactory datasetAccessPointFactory,
            ProtocolFactory protocolFactory,
            CoordinateAxisFactory coordinateAxisFactory,
            @Qualifier("unitFactory") UnitFactory unitFactory,
            StandardNameFactory standardNameFactory,
            VariableFactory variableFactory,
            ContactFactory contactFactory, LocationFactory locationFactory,
            TopicFactory topicFactory) {
        
        // These three child deserializers take no factory.
        this.gatewayDeserializer = new DIFGatewayDeserializer();
        this.projectDeserializer = new DIFProjectDeserializer();
        this.instrumentTypeDeserializer = new DIFInstrumentTypeDeserializer();
        
        this.datasetFactory = datasetFactory;
        this.geophysicalPropertiesFactory = geophysicalPropertiesFactory;
        this.datasetAccessPointFactory = datasetAccessPointFactory;
        this.coordinateAxisFactory = coordinateAxisFactory;
        this.unitFactory = unitFactory;
        this.standardNameFactory = standardNameFactory;
        this.variableFactory = variableFactory;
        
        // The access-capability deserializer needs three factories because it builds the
        // capability together with its type and protocol.
        this.dataAccessCapabilityDeserializer = new DIFDataAccessCapabilityDeserializer(dataAccessCapabilityFactory, dataAccessCapabilityTypeFactory, protocolFactory);
        this.locationDeserializer = new DIFLocationDeserializer(locationFactory);
        this.contactDeserializer = new DIFContactDeserializer(contactFactory);
        // The GCMD and ISO topic deserializers share the same injected topic factory.
        this.gcmdTopicDeserializer = new DIFGcmdTopicDeserializer(topicFactory);
        this.isoTopicDeserializer = new DIFIsoTopicDeserializer(topicFactory);
    }

    /**
     * JDOM's getChildren returns a raw List, so each loop's cast to List<Element> is unchecked.
     */
    @SuppressWarnings("unchecked")
    @Override
    public DatasetImpl deserialize(Element root) throws OaiHarvesterXmlParsingException {
        // Every child is looked up in the root's own namespace. Children in any other namespace do
        // not match, and required ones are then reported as missing.
        Namespace ns = root.getNamespace();
        try {
            /*
             * Gateway.
             */
            Element gatewayEl = root.getChild("Data_Center", ns);
            // Data_Center is required because the gateway supplies the identifier prefix, the
            // owning user and the dataset's gateway.
            if (gatewayEl == null) {
                throw new OaiHarvesterXmlParsingException("Element dif:Data_Center not found");
            }
            GatewayImpl gateway = this.gatewayDeserializer.deserialize(gatewayEl);
            
            /*
             * Identifier, name, and user.
             */
            Element entryTitleEl = root.getChild("Entry_Title", ns);
            if (entryTitleEl == null) {
                throw new OaiHarvesterXmlParsingException("Element dif:Entry_Title not found");
            }
            String datasetName = entryTitleEl.getText();
            
            Element entryIdElement = root.getChild("Entry_ID", ns);
            if (entryIdElement == null) {
                throw new OaiHarvesterXmlParsingException("Element dif:Entry_ID not found");
            }
            // The identifier is the lower-cased gateway name, a colon and the Entry_ID text,
            // passed through sanitize. For example, gateway name "ABC" and entry ID "X1" give
            // "abc:X1" before sanitizing.
            String identifier = StringUtils.sanitize(gateway.getName().toLowerCase() + ":" + entryIdElement.getText());
            
            // The user passed as the dataset's creator is derived from the harvested gateway.
            User oaiUser = UserFactory.getNewInstance(gateway);
            
            // The version label and comment are fixed strings, and the timestamp is the moment
            // this record is parsed.
            DatasetImpl dataset = (DatasetImpl) this.datasetFactory.createDataset(datasetName, identifier, gateway, oaiUser, "Temporary Version", "Temporary Comment", new Date(System.currentTimeMillis()));
            // The gateway field is also set by reflection after creation. A reflection failure is
            // wrapped in an unchecked RuntimeException, so it is not caught by the handlers at the
            // end of this method.
            try {
                ReflectionUtils.setField(dataset, "gateway", gateway);
            }
            catch (Exception e) {
                throw new RuntimeException(e);
            }
            
            /*
             * Geophysical properties.
             */
            dataset.createGeophysicalProperties(this.geophysicalPropertiesFactory);
            
            /*
             * Project.
             */
            Element projectEl = root.getChild("Project", ns);
            // Project is optional, and only the first Project child is read.
            if (projectEl != null) {
                ProjectImpl project = this.projectDeserializer.deserialize(projectEl);
                dataset.associateActivity(project);
            }
            
            /*
             * Contacts.
             */
            for (Element personnelEl : (List<Element>) root.getChildren("Personnel", ns)) {
                // The contact and its role are both read from the same Personnel element. Each
                // element adds one contact in document order.
                Contact contact = this.contactDeserializer.deserialize(personnelEl);
                ContactType contactType = this.contactDeserializer.getContactType(personnelEl);
                dataset.addContact(contactType, contact);
            }
            
            /*
             * ISO topics.
             */
            for (Element isoTopicEL : (List<Element>) root.getChildren("ISO_Topic_Category", ns)) {
                // Each ISO_Topic_Category becomes one topic, added in document order.
                Topic topic = this.isoTopicDeserializer.deserialize(isoTopicEL);
                dataset.addTopic(topic);
            }
                        
            /*
             * GCMD topics.
             */
            for (Element parametersEl : (List<Element>) root.getChildren("Parameters", ns)) {
                // Each Parameters element yields a topic and also a variable named after that
                // topic, with a GCMD standard name of the same text. Three Parameters elements
                // therefore give three topics and three variables on the current version.
                Topic topic = this.gcmdTopicDeserializer.deserialize(parametersEl);
                dataset.addTopic(topic);
                
                StandardName standardName = this.standardNameFactory.create(topic.getName(), StandardNameType.GCMD);
                Variable variable = this.variableFactory.create(dataset.getCurrentDatasetVersion(), topic.getName(), standardName);
                dataset.getCurrentDatasetVersion().addVariable(variable);
            }
            
            /*
             * Keywords.
             */
            for (Element keywordEl : (List<Element>) root.getChildren("Keyword", ns)) {
                // Each Keyword's text becomes a Tag exactly as written.
                dataset.getTags().add(new Tag(keywordEl.getText()));
            }
            
            /*
             * References.
             */
            for (Element referenceEl : (List<Element>) root.getChildren("Reference", ns)) {
                 // References are kept as unstructured strings, with no parsing of their content.
                 dataset.getDescriptiveMetadata().getUnstructuredReferences().add(referenceEl.getText());
            }
            
            /*
             * Temporal coverage.
             */
            Element temporalCoverageEl = root.getChild("Temporal_Coverage", ns);
            // Temporal coverage is optional; without it no time axis is added.
            if (temporalCoverageEl != null) {
                this.deserializeTemporalCoverage(dataset, temporalCoverageEl);
            }
            
            /*
             * Geographical extents and locations.
             */
            Element spatialCoverageEl = root.getChild("Spatial_Coverage", ns);
            // Spatial coverage is optional; without it no latitude or longitude axis is added.
            if (spatialCoverageEl != null) {
                this.deserializeSpatialCoverage(dataset, spatialCoverageEl);
            }
            
            Element locationEl = root.getChild("Location", ns);
            // Only the first Location child is read.
            if (locationEl != null) {
                Location location = this.locationDeserializer.deserialize(locationEl);
                dataset.getDescriptiveMetadata().addLocation(location);
            }
            
            /*
             * Instrument.
             */
            for (Element sensorNameEl : (List<Element>) root.getChildren("Sensor_Name", ns)) {
                // Each Sensor_Name element becomes one instrument type on the descriptive
                // metadata.
                InstrumentTypeImpl instrumentType = this.instrumentTypeDeserializer.deserialize(sensorNameEl);
                dataset.getDescriptiveMetadata().addInstrumentType(instrumentType);
            }
            
            /*
             * Summary.
             */
            Element summaryEl = root.getChild("Summary", ns);
            // Without a Summary, the dataset description is left as the factory created it.
            if (summaryEl != null) {
                dataset.setDescription(summaryEl.getText());
            }
            
            /*
             * Quality.
             */
            for (Element qualityEl : (List<Element>) root.getChildren("Quality", ns)) {
                // Each Quality element's text is appended to the dataset notes in document order.
                dataset.getNotes().add(qualityEl.getText());
            }
            
            /*
             * Access points.
             */
            for (Element relatedUrlEl : (List<Element>) root.getChildren("Related_URL", ns)) {
                // The URL child's text is split by OAIUtils.decomposeURL. Elements 1 and 2 of the
                // result become the first two URIs of the access point.
                Element urlEl = relatedUrlEl.getChild("URL", ns);
                String[] parts = OAIUtils.decomposeURL(urlEl.getText());
                
                DataAccessCapabilityImpl dac = this.dataAccessCapabilityDeserializer.deserialize(relatedUrlEl);
                // The access point is built from the dataset, the parsed capability and the two
                // URIs, with an empty third URI. The factory's result is not stored here.
                this.datasetAccessPointFactory.createDatasetAccessPoint(dataset, dac, new URI(parts[1]), new URI(parts[2]), new URI(""));
            }
            
            // The dataset is returned only after every section has been read; any parsing
            // exception escapes before this point.
            return dataset;
        }
        catch (URISyntaxException e) {
            // URI syntax errors become parsing exceptions that keep only the original message, not
            // the cause.
            throw new OaiHarvesterXmlParsingException(e.getMessage());
        }
        catch (MalformedURLException e) {
            // URL errors are rewrapped the same way, keeping only the message.
            throw new OaiHarvesterXmlParsingException(e.getMessage());
        }
    }
    
    /**
     * Adds a latitude axis and a longitude axis in degrees to the dataset's geophysical
     * properties. Each axis is added only when both of its bounds are present; a lone bound is
     * ignored. Non-numeric bound text raises NumberFormatException, which is rethrown as
     * OaiHarvesterXmlParsingException.
     */
    private void deserializeSpatialCoverage(DatasetImpl dataset, Element spatialCoverageEl) throws OaiHarvesterXmlParsingException {
        Namespace ns = spatialCoverageEl.getNamespace();
        
        // One degree unit is created per call and shared by both axes.
        Unit degreeUnits = this.unitFactory.create("deg");
        
        try {
            GeophysicalProperties geoprops = dataset.getGeophysicalProperties();
            
            Element northEl = spatialCoverageEl.getChild("Northernmost_Latitude", ns);
            Element southEl = spatialCoverageEl.getChild("Southernmost_Latitude", ns);
            if (northEl != null && southEl != null) {
                // Double.parseDouble ignores surrounding whitespace, so padded element text still
                // parses.
                double north = Double.parseDouble(northEl.getText());
                double south = Double.parseDouble(southEl.getText());
                
                // The latitude range runs from south to north. For example, Southernmost -10 and
                // Northernmost 20 give an axis from -10 to 20; the values are not checked against
                // each other.
                GeospatialCoordinateAxis axis = this.coordinateAxisFactory.createGeospatialCoordinateAxis(geoprops, null, null, degreeUnits,
                        CoordinateType.LATITUDE, south, north);
                geoprops.addCoordinateAxis(axis);
            }
            
            Element eastEl = spatialCoverageEl.getChild("Easternmost_Longitude", ns);
            Element westEl = spatialCoverageEl.getChild("Westernmost_Longitude", ns);
            if (eastEl != null && westEl != null) {
                double east = Double.parseDouble(eastEl.getText());
                double west = Double.parseDouble(westEl.getText());
                
                // The longitude range runs from west to east as given, with no reordering.
                // Westernmost 170 and Easternmost -170 are therefore passed through as 170 to
                // -170.
                GeospatialCoordinateAxis axis = this.coordinateAxisFactory.createGeospatialCoordinateAxis(geoprops, null, null, degreeUnits,
                        CoordinateType.LONGITUDE, west, east);
                geoprops.addCoordinateAxis(axis);
            }
        }
        catch (NumberFormatException e) {
            throw new OaiHarvesterXmlParsingException(e.getMessage());
        }
    }
    
    /**
     * Adds a time axis when both Start_Date and Stop_Date are present, each parsed by
     * DateUtils.parse. A ParseException is rethrown as OaiHarvesterXmlParsingException with its
     * message.
     */
    private void deserializeTemporalCoverage(DatasetImpl dataset, Element temporalCoverageEl) throws OaiHarvesterXmlParsingException {
        Namespace ns = temporalCoverageEl.getNamespace();
        
        try {
            GeophysicalProperties geoprops = dataset.getGeophysicalProperties();
            
            Element startEl = temporalCoverageEl.getChild("Start_Date", ns);
            Element stopEl =  temporalCoverageEl.getChild("Stop_Date", ns);
            if (startEl != null && stopEl != null) {
                Date start = DateUtils.parse(startEl.getText());
                Date stop = DateUtils.parse(stopEl.getText());
                
                // The time axis spans start to stop as parsed, with no check that start precedes
                // stop, and it has no unit.
                TimeCoordinateAxis axis = this.coordinateAxisFactory.createTimeCoordinateAxis(geoprops, null, null, null, start, stop);
                geoprops.addCoordinateAxis(axis);
            }
        }
        catch (ParseException e) {
            throw new OaiHarvesterXmlParsingException(e.getMessage());
        }
    }
}
