/*
 * Holds the RDF vocabulary used when serializing model objects into triples: namespace strings and
 * full class and property URIs, each resolved once through OntoParsMap when the class is
 * initialized, plus a few plain literals. Its static helpers build instance URIs by appending a
 * resource's rdfId to a namespace. They also choose the property or rdf:type that fits a
 * resource's activity type, contact type, standard-name type or topic taxonomy. Every chooser
 * tests the known cases in turn and otherwise returns a generic fallback, so an unrecognized value
 * still yields a usable URI rather than an error.
 */
package eske.service.query.impl.rdf;

import eske.model.RDFresource;
import eske.model.metadata.Taxonomy;
import eske.model.metadata.Topic;
import eske.model.metadata.activities.ActivityType;
import eske.model.metadata.descriptive.ContactType;
import eske.model.metadata.inventory.StandardNameImpl;
import eske.model.metadata.inventory.StandardNameType;
import eske.model.query.OntoParsMap;

/**
 * Static-only holder; callers read its constants and helpers directly, and nothing in it keeps
 * state beyond the values fixed at class initialization.
 */
public class RDF {
	/**
	 * Bare namespace strings looked up by prefix; ESGNS is the default namespace that
	 * getInstanceURI(RDFresource) and getPropertyURI prepend.
	 */
	public static final String ESGNS = OntoParsMap.getNamespace("esg");
	public static final String GCMDNS = OntoParsMap.getNamespace("gcmd");
	public static final String CFNS = OntoParsMap.getNamespace("cf");
	
	/**
	 * Each prefixed name such as "rdf:type" is passed to OntoParsMap.decodeNamespace once, at
	 * class initialization, and the result is reused for every triple built afterwards.
	 */
	public static final String RDF_TYPE = OntoParsMap.decodeNamespace("rdf:type");
	public static final String RDFS_LABEL = OntoParsMap.decodeNamespace("rdfs:label");
	public static final String RDFS_COMMENT = OntoParsMap.decodeNamespace("rdfs:comment");
	public static final String RDFS_SEE_ALSO = OntoParsMap.decodeNamespace("rdfs:seeAlso");
	
	public static final String OWL_CLASS = OntoParsMap.decodeNamespace("owl:Class");
	public static final String OWL_VERSION_INFO = OntoParsMap.decodeNamespace("owl:versionInfo");
	public static final String OWL_SAMEAS = OntoParsMap.decodeNamespace("owl:sameAs");
	
	
	/**
	 * Plain literal values, not URIs; unlike the other constants they do not go through
	 * OntoParsMap.
	 */
	public static final String VERSION_DEPRECATED = "Deprecated";
	public static final String VERSION_ACTIVE = "Active";
	
	
	public static final String ESG_DATASET = OntoParsMap.decodeNamespace("esg:Dataset");
	public static final String ESG_GEOPHYSICAL_DATASET = OntoParsMap.decodeNamespace("esg:GeophysicalDataset");
	public static final String ESG_MODEL_DATASET = OntoParsMap.decodeNamespace("esg:ModelDataset");
	public static final String ESG_DATASET_ACCESS = OntoParsMap.decodeNamespace("esg:DatasetAccess");
	public static final String ESG_GATEWAY = OntoParsMap.decodeNamespace("esg:Gateway");
	public static final String ESG_RESOURCE = OntoParsMap.decodeNamespace("esg:Resource");
	
	public static final String ESG_GRID = OntoParsMap.decodeNamespace("esg:Grid");
	public static final String ESG_LOCATION = OntoParsMap.decodeNamespace("esg:Location");
	public static final String ESG_HAS_LOCATION = OntoParsMap.decodeNamespace("esg:hasLocation");
	
	public static final String ESG_ACTIVITY = OntoParsMap.decodeNamespace("esg:Activity");
	public static final String ESG_PROJECT = OntoParsMap.decodeNamespace("esg:Project");
	public static final String ESG_EXPERIMENT = OntoParsMap.decodeNamespace("esg:Experiment");
	public static final String ESG_ENSEMBLE = OntoParsMap.decodeNamespace("esg:Ensemble");
	public static final String ESG_CAMPAIGN = OntoParsMap.decodeNamespace("esg:Campaign");
	
	public static final String ESG_TOPIC = OntoParsMap.decodeNamespace("esg:Topic");
	public static final String ESG_TOPIC_DEFAULT = OntoParsMap.decodeNamespace("esg:DefaultTopic");
	public static final String ESG_TOPIC_ISO = OntoParsMap.decodeNamespace("esg:IsoTopic");
	public static final String ESG_TOPIC_GCMD = OntoParsMap.decodeNamespace("esg:GcmdTopic");
	public static final String ESG_TOPIC_CADIS = OntoParsMap.decodeNamespace("esg:CadisTopic");
	public static final String ESG_TOPIC_REALM = OntoParsMap.decodeNamespace("esg:Realm");
	
	public static final String ESG_PLATFORM_TYPE = OntoParsMap.decodeNamespace("esg:PlatformType");
	public static final String ESG_INSTRUMENT_TYPE = OntoParsMap.decodeNamespace("esg:InstrumentType");
	
	public static final String ESG_HAS_PLATFORM_TYPE = OntoParsMap.decodeNamespace("esg:hasPlatformType");
	public static final String ESG_HAS_INSTRUMENT_TYPE = OntoParsMap.decodeNamespace("esg:hasInstrumentType");
	
	public static final String ESG_TIME_FREQUENCY = OntoParsMap.decodeNamespace("esg:TimeFrequency");
	public static final String ESG_DATA_PRODUCT_TYPE =  OntoParsMap.decodeNamespace("esg:DataProductType");
	public static final String ESG_DATA_FORMAT = OntoParsMap.decodeNamespace("esg:DataFormat");
	public static final String ESG_PHYSICAL_DOMAIN = OntoParsMap.decodeNamespace("esg:PhysicalDomain");
	
	public static final String ESG_MODEL = OntoParsMap.decodeNamespace("esg:Model");
	public static final String ESG_MODEL_COMPONENT = OntoParsMap.decodeNamespace("esg:ModelComponent");
	public static final String ESG_UNCONFIGURED_MODEL_COMPONENT = OntoParsMap.decodeNamespace("esg:UnconfiguredModelComponent");
	public static final String ESG_FORCING_TYPE = OntoParsMap.decodeNamespace("esg:ForcingType");
	public static final String ESG_HAS_MODEL_COMPONENT = OntoParsMap.decodeNamespace("esg:hasModelComponent");
	public static final String ESG_HAS_CONFIGURED_MODEL_COMPONENT = OntoParsMap.decodeNamespace("esg:hasConfiguredModelComponent");
	public static final String ESG_HAS_UNCONFIGURED_MODEL_COMPONENT = OntoParsMap.decodeNamespace("esg:hasUnconfiguredModelComponent");
	public static final String ESG_HAS_MODEL_OUTPUT = OntoParsMap.decodeNamespace("esg:hasModelOutput");
	public static final String ESG_HAS_FORCING_TYPE = OntoParsMap.decodeNamespace("esg:hasForcingType");
	public static final String ESG_MODEL_COMPONENT_FRAMEWORK = OntoParsMap.decodeNamespace("esg:ModelComponentFramework");
	public static final String ESG_COMPUTING_ENVIRONMENT = OntoParsMap.decodeNamespace("esg:ComputingEnvironment");
	public static final String ESG_AGENCY = OntoParsMap.decodeNamespace("esg:Agency");
	public static final String ESG_MODEL_COMPONENT_CONFIGURATION = OntoParsMap.decodeNamespace("esg:ModelComponentConfiguration");
	public static final String ESG_IS_CONFIGURED = OntoParsMap.decodeNamespace("esg:isConfigured");
	
	
	public static final String ESG_HAS_EXPERIMENT_NUMBER = OntoParsMap.decodeNamespace("esg:hasExperimentNumber");
	public static final String ESG_HAS_EXPERIMENT_SHORT_NAME = OntoParsMap.decodeNamespace("esg:hasExperimentShortName");
	
	
	
	public static final String ESG_HAS_UUID =  OntoParsMap.decodeNamespace("esg:hasUUID");
	public static final String ESG_HAS_URI  =  OntoParsMap.decodeNamespace("esg:hasUri");
	
	public static final String ESG_HAS_GATEWAY = OntoParsMap.decodeNamespace("esg:hasGateway");
	public static final String ESG_HAS_NOTE = OntoParsMap.decodeNamespace("esg:hasNote");
	public static final String ESG_HAS_LAST_UPDATE = OntoParsMap.decodeNamespace("esg:hasLastUpdate");
	public static final String ESG_HAS_CONTEXT = OntoParsMap.decodeNamespace("esg:hasContext");	
	public static final String ESG_HAS_TAG = OntoParsMap.decodeNamespace("esg:hasTag");
	public static final String ESG_HAS_TOPIC = OntoParsMap.decodeNamespace("esg:hasTopic");
	
	public static final String ESG_HAS_ACTIVITY = OntoParsMap.decodeNamespace("esg:hasActivity");
	public static final String ESG_HAS_PROJECT = OntoParsMap.decodeNamespace("esg:hasProject");
	public static final String ESG_HAS_EXPERIMENT = OntoParsMap.decodeNamespace("esg:hasExperiment");
	public static final String ESG_HAS_ENSEMBLE = OntoParsMap.decodeNamespace("esg:hasEnsemble");
	public static final String ESG_HAS_CAMPAIGN = OntoParsMap.decodeNamespace("esg:hasCampaign");
	
	public static final String ESG_CONTACT = OntoParsMap.decodeNamespace("esg:Contact");
	public static final String ESG_HAS_RESOURCE_CONTACT =  OntoParsMap.decodeNamespace("esg:hasResourceContact");
	public static final String ESG_HAS_DATA_CENTER_CONTACT =  OntoParsMap.decodeNamespace("esg:hasDataCenterContact");
	public static final String ESG_HAS_RESOURCE_AUTHOR = OntoParsMap.decodeNamespace("esg:hasResourceAuthor");
	public static final String ESG_HAS_PI = OntoParsMap.decodeNamespace("esg:hasPI");
	public static final String ESG_HAS_METADATA_CONTACT = OntoParsMap.decodeNamespace("esg:hasMetadataContact");
	public static final String ESG_HAS_CONTACT_FIRST_NAME = OntoParsMap.decodeNamespace("esg:hasContactFirstName");
	public static final String ESG_HAS_CONTACT_MIDDLE_NAME = OntoParsMap.decodeNamespace("esg:hasContactMiddleName");
	public static final String ESG_HAS_CONTACT_LAST_NAME = OntoParsMap.decodeNamespace("esg:hasContactLastName");
	public static final String ESG_HAS_CONTACT_EMAIL = OntoParsMap.decodeNamespace("esg:hasContactEmail");
	public static final String ESG_HAS_CONTACT_URI = OntoParsMap.decodeNamespace("esg:hasContactUri");
	
	
	public static final String ESG_HAS_DATASET_ACCESS_URL = OntoParsMap.decodeNamespace("esg:hasDatasetAccessUrl");
	public static final String ESG_HAS_DATA_SERVICE = OntoParsMap.decodeNamespace("esg:hasDataService");
	public static final String ESG_HAS_DATASET_ACCESS = OntoParsMap.decodeNamespace("esg:hasDatasetAccess");
	public static final String ESG_DATA_SERVICE = OntoParsMap.decodeNamespace("esg:DataService");
	public static final String ESG_HAS_DATA_SERVICE_TYPE = OntoParsMap.decodeNamespace("esg:hasDataServiceType");
	public static final String ESG_HAS_DATA_SERVICE_URL = OntoParsMap.decodeNamespace("esg:hasDataServiceUrl");
	
	public static final String ESG_HAS_GRID = OntoParsMap.decodeNamespace("esg:hasGrid");
	public static final String ESG_HAS_TIME_FREQUENCY = OntoParsMap.decodeNamespace("esg:hasTimeFrequency");
	public static final String ESG_HAS_DATA_FORMAT = OntoParsMap.decodeNamespace("esg:hasDataFormat");
	public static final String ESG_HAS_RESOLUTION_TYPE = OntoParsMap.decodeNamespace("esg:hasResolutionType");
	public static final String ESG_HAS_DATA_PRODUCT_TYPE = OntoParsMap.decodeNamespace("esg:hasDataProductType");
	public static final String ESG_HAS_PHYSICAL_DOMAIN = OntoParsMap.decodeNamespace("esg:hasPhysicalDomain");
	
	
	public static final String ESG_HAS_NORTH_LIMIT = OntoParsMap.decodeNamespace("esg:hasNorthLimit");
	public static final String ESG_HAS_SOUTH_LIMIT = OntoParsMap.decodeNamespace("esg:hasSouthLimit");
	public static final String ESG_HAS_WEST_LIMIT = OntoParsMap.decodeNamespace("esg:hasWestLimit");
	public static final String ESG_HAS_EAST_LIMIT = OntoParsMap.decodeNamespace("esg:hasEastLimit");
	
	public static final String ESG_HAS_START_TIME = OntoParsMap.decodeNamespace("esg:hasStartTime");
	public static final String ESG_HAS_STOP_TIME = OntoParsMap.decodeNamespace("esg:hasStopTime");
	
	public static final String ESG_HAS_PARAMETER = OntoParsMap.decodeNamespace("esg:hasParameter");	
	public static final String ESG_PARAMETER = OntoParsMap.decodeNamespace("esg:Parameter");
	/**
	 * These two parameter types use the cf and gcmd prefixes instead of esg;
	 * getStandardNameRDFtype returns them for CF and GCMD standard names.
	 */
	public static final String ESG_PARAMETER_CF = OntoParsMap.decodeNamespace("cf:CFParameter");
	public static final String ESG_PARAMETER_GCMD = OntoParsMap.decodeNamespace("gcmd:GCMDParameter");
	
	
	public static final String ESG_SOFTWARE = OntoParsMap.decodeNamespace("esg:Software");
	public static final String ESG_SOFTWARE_TOOL = OntoParsMap.decodeNamespace("esg:SoftwareTool");
	
	public static final String ESG_HAS_VERSION = OntoParsMap.decodeNamespace("esg:hasVersion");
	public static final String ESG_HAS_REFERENCE = OntoParsMap.decodeNamespace("esg:hasReference");
	
	
	/**
	 * Uses ESGNS, so the URI is the esg namespace followed directly by the resource's rdfId.
	 */
	public static final String getInstanceURI(RDFresource resource){
		return getInstanceURI(ESGNS, resource);
	}
	
	/**
	 * Plain concatenation with no separator, so property must be a bare local name: "hasNote"
	 * gives ESGNS followed by "hasNote".
	 */
	public static final String getPropertyURI(String property){
		return (new StringBuilder()).append(ESGNS).append(property).toString();
	}
	
	/**
	 * Nothing is inserted between ns and the id, so ns must already end with its delimiter; a null
	 * rdfId is appended as the text "null", and a null resource throws NullPointerException.
	 */
	public static final String getInstanceURI(final String ns, RDFresource resource){
		StringBuilder buffer = new StringBuilder();
		buffer.append(ns).append(resource.getRdfId());
		return buffer.toString();	
	}
	
	/**
	 * The namespace follows the name's type, so a CF name becomes the cf namespace plus its rdfId
	 * and an unrecognized type falls back to the esg namespace.
	 */
	public static final String getStandardNameURI(final StandardNameImpl standardName){
		return getInstanceURI(getStandardNameNS(standardName), standardName);
	}
	
	/**
	 * Calls equals on a, so a null activity type throws NullPointerException; the four known types
	 * map to their specific properties (PROJECT gives esg:hasProject) and any other type gets the
	 * generic esg:hasActivity.
	 */
	public static final String getHasActivityProperty(final ActivityType a){
		if (a.equals(ActivityType.PROJECT))
		     return  ESG_HAS_PROJECT; 
		
		if (a.equals(ActivityType.EXPERIMENT))
		     return  ESG_HAS_EXPERIMENT;
		
		if (a.equals(ActivityType.ENSEMBLE))
		     return  ESG_HAS_ENSEMBLE;
		
		if (a.equals(ActivityType.CAMPAIGN))
		     return  ESG_HAS_CAMPAIGN;
		
		return ESG_HAS_ACTIVITY;
	}
	
	/**
	 * Maps contact roles to properties: AUTHOR gives hasResourceAuthor, CUSTODIAN
	 * hasDataCenterContact, PI hasPI and POINT_OF_CONTACT hasMetadataContact; any other role falls
	 * back to hasResourceContact, and a null role throws NullPointerException.
	 */
	public static final String getHasResourceContactProperty(final ContactType contactType){
		if (contactType.equals(ContactType.AUTHOR))
			return ESG_HAS_RESOURCE_AUTHOR;
		
		if (contactType.equals(ContactType.CUSTODIAN))
			return ESG_HAS_DATA_CENTER_CONTACT;
		
		if (contactType.equals(ContactType.PI))
			return ESG_HAS_PI;
		
		if (contactType.equals(ContactType.POINT_OF_CONTACT))
			return ESG_HAS_METADATA_CONTACT;
		
		return ESG_HAS_RESOURCE_CONTACT;
	}
	
	
	/**
	 * Compares the type by reference and looks the namespace up on every call instead of using
	 * CFNS and GCMDNS; CCSM has its own namespace here even though no constant holds it.
	 */
	public static final String getStandardNameNS(final StandardNameImpl standardName){
		if (standardName.getType() == StandardNameType.CF)
			 return OntoParsMap.getNamespace("cf");
		
		if (standardName.getType() == StandardNameType.GCMD)
			return OntoParsMap.getNamespace("gcmd");
		
		if (standardName.getType() == StandardNameType.CCSM)
			return OntoParsMap.getNamespace("ccsm");
		
		return  OntoParsMap.getNamespace("esg");
	}	
	
	/**
	 * Only CF and GCMD get dedicated types, so a CCSM name gets a URI in the ccsm namespace (see
	 * getStandardNameNS) but the generic esg:Parameter as its type.
	 */
	public static final String getStandardNameRDFtype(final StandardNameImpl standardName){
		final StandardNameType type = standardName.getType();
		
		if (type == StandardNameType.CF)
		 return ESG_PARAMETER_CF; 
		
		if (type == StandardNameType.GCMD)
			return ESG_PARAMETER_GCMD;
		
		return ESG_PARAMETER;
	}
	
	/**
	 * Calls getType() again for each test, and calls equals on its result, so a null taxonomy
	 * throws NullPointerException; ISO gives esg:IsoTopic, REALM gives esg:Realm, and any
	 * unmatched taxonomy gives esg:DefaultTopic.
	 */
	public static String getTopicRDFtype(final Topic topic){
		if (topic.getType().equals(Taxonomy.ISO))
           return ESG_TOPIC_ISO;
		
		if (topic.getType().equals(Taxonomy.GCMD))
           return ESG_TOPIC_GCMD;
		
		if (topic.getType().equals(Taxonomy.CADIS_DISCIPLINE))
	           return ESG_TOPIC_CADIS;
		
		if (topic.getType().equals(Taxonomy.REALM))
	           return ESG_TOPIC_REALM;		
		
		return ESG_TOPIC_DEFAULT;
	}
}
