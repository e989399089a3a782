/*
 * Copies instance data from OWL ontology files into the metadata database. The constructor loads
 * the ontologies into a Jena model that adds RDFS inference over a plain model. Each harvest
 * method lists the resources of one ontology class, builds a domain object for each one, and
 * stores it through a service taken from a Spring context. Names come from rdfs:label, or from the
 * local name when there is no label. Model components use that same rule to look up grids,
 * agencies, frameworks and children by name, so the harvests that store those must run first.
 * Property values are matched by local name both when stored and when components refer to them.
 * Each model component is stored in its own transaction, and parent-child links are added
 * afterwards in one transaction.
 */
package eske.main.query.curator;

import com.hp.hpl.jena.rdf.model.Model;
import com.hp.hpl.jena.rdf.model.ModelFactory;
import com.hp.hpl.jena.rdf.model.ResIterator;
import com.hp.hpl.jena.rdf.model.Resource;
import com.hp.hpl.jena.rdf.model.Statement;
import com.hp.hpl.jena.rdf.model.StmtIterator;
import com.hp.hpl.jena.util.FileManager;
import com.hp.hpl.jena.vocabulary.RDF;
import com.hp.hpl.jena.vocabulary.RDFS;

import eske.model.metadata.GridImpl;
import eske.model.metadata.PhysicalDomain;
import eske.model.metadata.Taxonomy;
import eske.model.metadata.Topic;
import eske.model.metadata.activities.modeling.ExperimentImpl;
import eske.model.metadata.activities.modeling.ForcingImpl;
import eske.model.metadata.activities.modeling.ForcingType;
import eske.model.metadata.curator.Agency;
import eske.model.metadata.curator.ComputingEnvironment;
import eske.model.metadata.curator.Institution;
import eske.model.metadata.curator.ModelComponent;
import eske.model.metadata.curator.ModelComponentFramework;
import eske.model.metadata.curator.ModelComponentVariable;
import eske.model.metadata.curator.property.Property;
import eske.model.metadata.curator.property.PropertyPropertyValue;
import eske.model.metadata.curator.property.PropertyValue;
import eske.model.metadata.descriptive.ContactImpl;
import eske.model.metadata.descriptive.ContactType;
import eske.model.metadata.factory.TopicFactory;
import eske.model.query.OntoParsMap;
import eske.service.metadata.api.MetadataService;
import eske.service.metadata.api.curator.CuratorMetadataService;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.core.io.ClassPathResource;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.TransactionDefinition;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.support.TransactionCallbackWithoutResult;
import org.springframework.transaction.support.TransactionTemplate;
import org.springframework.util.Assert;
import org.springframework.util.StringUtils;

/**
 * All collaborators and both models are built in the constructor, so a missing bean or ontology
 * file fails before any harvest method can run.
 */
public class ReverseHarvesterService {

	private final static Log LOG = LogFactory.getLog(ReverseHarvesterService.class);
	
    /**
     * Spring application context from which the two metadata services, the topic factory and the
     * transaction manager are fetched by bean name.
     */
    private static final String xmlConfigFile = "classpath:eske/applications/gateway/application-context-main.xml";

    /**
     * Remote copies of the three ontologies; any entry starting with "http:" goes through Jena's
     * FileManager in the constructor.
     */
    public static final String[] ONTOLOGY_LOCATION_WEB = { "http://metadata-host.example/schemas/esg.owl",
        "http://metadata-host.example/schemas/esc.owl",
        "http://metadata-host.example/schemas/dycore.owl" };

    /**
     * Classpath copies of the same three ontologies, loaded in this order into one model.
     */
    public static final String[] ONTOLOGY_LOCATION_CLASSPATH = { "eske/owl/esg.owl" ,
        "eske/owl/esc.owl",
        "eske/owl/dycore.owl" };

    private ClassPathXmlApplicationContext context;
	/**
	 * RDFS-inferencing view used by most harvests, so listing instances of a class also finds
	 * instances of its subclasses.
	 */
	private Model model = null;
	/**
	 * Plain asserted triples with no inference, used where only directly typed resources should be
	 * harvested.
	 */
	private Model nonInferencingModel = null;
	private CuratorMetadataService curatorMetadataService;
    private MetadataService metadataService;
    private TopicFactory topicFactory;
    
    /**
     * Wraps each model component harvest, and the whole child-link pass, in a transaction.
     */
    private final TransactionTemplate transactionTemplate;
	
	protected ReverseHarvesterService() throws Exception {
		context = new ClassPathXmlApplicationContext(xmlConfigFile);
		curatorMetadataService = (CuratorMetadataService)context.getBean("curatorMetadataService");
		metadataService = (MetadataService)context.getBean("metadataService");
		topicFactory = (TopicFactory)context.getBean("topicFactory");
		
		PlatformTransactionManager transactionManager = (PlatformTransactionManager)context.getBean("transactionManager");
		this.transactionTemplate = new TransactionTemplate(transactionManager);
        // REQUIRED joins a transaction that is already active, and otherwise starts a new one for
        // each execute call.
        this.transactionTemplate.setPropagationBehavior(TransactionDefinition.PROPAGATION_REQUIRED);

        String ontologyFilesToUse[] = null;
        // Selects the classpath list; every entry in it takes the classpath branch of the loop
        // below.
        ontologyFilesToUse = ONTOLOGY_LOCATION_CLASSPATH;
        
        // The inferencing model is an RDFS view layered over the plain model.
        this.nonInferencingModel = ModelFactory.createDefaultModel();
        // With this layering, if X has rdf:type A and A is rdfs:subClassOf B, listing subjects of
        // type B finds X in model but not in nonInferencingModel.
        this.model = ModelFactory.createRDFSModel(this.nonInferencingModel);
        
        for (String ontologyFile : ontologyFilesToUse) {
            InputStream in = null;

            // Entries starting with http: are opened by URL through Jena's FileManager; all others
            // are resolved on the classpath and opened as files.
            if (ontologyFile.startsWith("http:")) {
                in = FileManager.get().open(ontologyFile);
            } else {
                in = new FileInputStream(new ClassPathResource(ontologyFile).getFile());
            }

            // FileManager.open returns null when it cannot locate the source, so this turns that
            // case into an exception naming the file; the classpath branch throws on its own
            // instead.
            if (in == null) {
                throw new Exception("File not found: " + ontologyFile);
            }

            try {
                // Triples read through the inferencing model are stored in the underlying plain
                // model, so both views see them; an empty base URI and Jena's default RDF/XML
                // syntax are used.
                model.read(in, "");
            } finally {
                // Closing in finally releases the stream even when parsing throws, and that
                // exception then ends construction.
                in.close();
            }
        }
    }
	
	/**
	 * Stores one Property per enum constant, grouping the constants into rows that share a single
	 * harvested value set. This must run before harvestComputingEnvironments and
	 * harvestModelComponents, which look up these properties and their values.
	 */
	protected void harvestProperties() {
		Property.PropertyEnum propertiesToHarvest[][] = { 
				{ Property.PropertyEnum.ADVECTION_SCHEME, Property.PropertyEnum.TRACER_ADVECTION_SCHEME },
				{ Property.PropertyEnum.CALENDAR_TYPE },
				{ Property.PropertyEnum.CODING_LANGUAGE },
				{ Property.PropertyEnum.CONSERVATION_FIXER, Property.PropertyEnum.TRACER_CONSERVATION_FIXER },
				{ Property.PropertyEnum.CONSERVATION_TYPE, Property.PropertyEnum.TRACER_CONSERVATION_TYPE },
				{ Property.PropertyEnum.CORIOLIS },
				{ Property.PropertyEnum.EQUATIONS_OF_MOTION },
				{ Property.PropertyEnum.EXPLICIT_DIFFUSION },
				{ Property.PropertyEnum.HORIZONTAL_STAGGERING },
				{ Property.PropertyEnum.IMPLICIT_DIFFUSION }, 
				{ Property.PropertyEnum.LANGUAGE_COMPILER }, 
				{ Property.PropertyEnum.LICENSE },
				{ Property.PropertyEnum.LOCATION_AT_VERTICAL_TOP }, 
				{ Property.PropertyEnum.NUMERICAL_METHOD, Property.PropertyEnum.TRACER_TRANSPORT },
				{ Property.PropertyEnum.OPERATING_SYSTEM }, 
				{ Property.PropertyEnum.PARALLELIZATION_TYPE }, 
				{ Property.PropertyEnum.PLATFORM }, 
				{ Property.PropertyEnum.MACHINE },
				{ Property.PropertyEnum.PROCESSOR }, 
				{ Property.PropertyEnum.PROJECTION }, 
				{ Property.PropertyEnum.RESOLUTION }, 
				{ Property.PropertyEnum.SPATIAL_APPROXIMATION }, 
				{ Property.PropertyEnum.SPATIAL_FILTER }, 
				{ Property.PropertyEnum.TEMPORAL_APPROXIMATION }, 
				{ Property.PropertyEnum.TEMPORAL_FILTER }, 
				{ Property.PropertyEnum.TIME_STEP },
				{ Property.PropertyEnum.TIME_STEPPING, Property.PropertyEnum.TRACER_TIME_STEPPING },
				{ Property.PropertyEnum.TRACER_SPATIAL_APPROXIMATION }, 
				{ Property.PropertyEnum.TRACER_SPATIAL_FILTER },
				{ Property.PropertyEnum.TRACER_TEMPORAL_APPROXIMATION },
				{ Property.PropertyEnum.TRACER_TEMPORAL_FILTER },
				{ Property.PropertyEnum.TRACER_TIME_STEP },
				{ Property.PropertyEnum.VERTICAL_COORDINATE }, 
				{ Property.PropertyEnum.VERTICAL_RESOLUTION }, 
				{ Property.PropertyEnum.VERTICAL_STAGGERING } 
		};
		
		// Example: the row {ADVECTION_SCHEME, TRACER_ADVECTION_SCHEME} gives two stored
		// properties, and both receive the values of the ontology class found for that row.
		for (Property.PropertyEnum[] propertyEnums : propertiesToHarvest) {
			// Logic here:
			// Properties are in table-like data structure with multiple columns per row.
			// Any given row may represent a single property, or multiple, dependent on whether
			// or not there is an ontology class defined for a property (i.e. whether or not the
			// property is user-defined.)  Therefore, for each row, we work out the pertinent
			// ontology class to use (if any), and find that ontology class for the property values.
			// These mappings are then added to each property column.  Multiple properties in the
			// same row have to have the same ontology class.
			
			String propertyURI = null;
			
			// Collects one Property per column so that the row's value set can be attached to all
			// of them after the loop.
			List<Property> propertyList = new LinkedList<Property>();
			
			for (Property.PropertyEnum propertyEnum : propertyEnums) {
				boolean userDefined = false;
				// A constant without an ontology URI is flagged as user defined and adds nothing
				// to the row's class URI.
				if (propertyEnum.getOntologyURI() == null) {
					LOG.info("Property " + propertyEnum + " does not have an ontology class defined.  The property is assumed to be user defined.");
					userDefined = true;
				} else {
					// When several constants in a row have a URI, the last one overwrites the
					// earlier ones, so only one class is queried per row.
					propertyURI = propertyEnum.getOntologyURI();
				}
				propertyList.add(new Property(propertyEnum, userDefined));
			}
			
			if (propertyList.size() > 0) {
				// Stays null when no constant in the row has a URI, so user-defined properties are
				// stored with null values rather than an empty set.
				Set<PropertyValue> propertyValues = null;
				if (propertyURI != null) {
					// The ontology is queried once per row, and the same Set instance is then
					// handed to every property in that row.
					propertyValues = harvestPropertyValues(propertyURI);
				}
				
				for (Property propertyToAdd : propertyList) {
					propertyToAdd.setValues(propertyValues);
					LOG.info("Storing property: " + propertyToAdd.getName());
					curatorMetadataService.storeProperty(propertyToAdd);
				}
			}
		}
	}
	
	/**
	 * Builds one PropertyValue for each resource typed with the given class in the inferencing
	 * model, so instances of subclasses are included. Duplicates collapse according to
	 * PropertyValue's equality, because the results go into a HashSet.
	 */
	protected Set<PropertyValue> harvestPropertyValues(String rdfType) {
		LOG.info("Harvesting property values from URI: " + rdfType);
		Set<PropertyValue> result = new HashSet<PropertyValue>();
		
		// getResource creates a reference even when the URI is absent from the ontology, so
		// absence only shows up as an empty subject list below.
		Resource propertyType = this.model.getResource(rdfType);
		ResIterator list = model.listSubjectsWithProperty(RDF.type, propertyType);
		
		// A class with no instances returns an empty set, not null.
		if (!list.hasNext()) {
			LOG.warn("Class with URI  " + rdfType + " was not found in the ontology.");
			return result;
		}
		
		while (list.hasNext()) {
			Resource propertyResource = list.nextResource();
			// The local name, not the full URI, is stored as the value's URI; later lookups by
			// findPropertyValueByUri and findPropertyPropertyValueByUri also pass local names, so
			// the two must stay in the same form.
			String propertyURI = propertyResource.getLocalName();

			String label = null;
			if (propertyResource.hasProperty(RDFS.label)) {
				label = propertyResource.getProperty(RDFS.label).getString();
			} else {
			    label = propertyURI;
			}
			
			String fullName = null;
	        // The optional full name is read from the property built by decoding "rdfs:fullName"
	        // through OntoParsMap; it stays null when that property is absent.
	        if (propertyResource.hasProperty(this.model.getProperty(OntoParsMap.decodeNamespace("rdfs:fullName")))) {
	        	fullName = propertyResource.getProperty(model.getProperty(OntoParsMap.decodeNamespace("rdfs:fullName"))).getString();
	        }
			
			String desc = null;
			if (propertyResource.hasProperty(RDFS.comment)) {
				desc = propertyResource.getProperty(RDFS.comment).getString();
			}
			LOG.info("Adding property value with URI: " + propertyResource.getURI());
			PropertyValue pvToAdd = new PropertyValue(label, fullName, desc);
			pvToAdd.setUri(propertyURI);
			
			result.add(pvToAdd);
		}
		
		return result;
	}
	
	/**
	 * Stores VARIABLE_TYPE with two fixed values. harvestModelComponents later looks up
	 * "Diagnostic" and "Prognostic" by name and asserts that both exist, so this must run before
	 * any component with parameters.
	 */
	protected void harvestPropertyVariableType() {
        Property property = new Property(eske.model.metadata.curator.property.Property.PropertyEnum.VARIABLE_TYPE, false);
        property.addValue("Prognostic", null);
        property.addValue("Diagnostic", null);
        curatorMetadataService.storeProperty(property);
	}
	
	/**
	 * Builds a ComputingEnvironment from the five linked property values of each ontology
	 * instance. Those values must already be stored by harvestProperties, because each one is
	 * found by property kind and local name.
	 */
	protected void harvestComputingEnvironments() {
		Resource classCE = this.model.getResource(getClassURI("ComputingEnvironment"));
		ResIterator list = model.listSubjectsWithProperty(RDF.type, classCE);
		
		while (list.hasNext()) {
			Resource resCE = list.nextResource();
			LOG.info("Harvesting computing environment: " + resCE.getLocalName());
			// Every environment needs all five links; Jena's getProperty returns null for a
			// missing statement, so calling getResource on that result throws and stops the
			// harvest.
			Resource resLC = resCE.getProperty(model.getProperty(getClassURI("hasLanguageCompiler"))).getResource();
			PropertyValue pvLC = this.curatorMetadataService.findPropertyValueByUri(eske.model.metadata.curator.property.Property.PropertyEnum.LANGUAGE_COMPILER, resLC.getLocalName());
			
			Resource resPL = resCE.getProperty(model.getProperty(getClassURI("hasPlatform"))).getResource();
			PropertyValue pvPL = this.curatorMetadataService.findPropertyValueByUri(eske.model.metadata.curator.property.Property.PropertyEnum.PLATFORM, resPL.getLocalName());
			
			Resource resOS = resCE.getProperty(model.getProperty(getClassURI("hasOperatingSystem"))).getResource();
			PropertyValue pvOS = this.curatorMetadataService.findPropertyValueByUri(eske.model.metadata.curator.property.Property.PropertyEnum.OPERATING_SYSTEM, resOS.getLocalName());
			
			Resource resPR = resCE.getProperty(model.getProperty(getClassURI("hasProcessor"))).getResource();
			PropertyValue pvPR = this.curatorMetadataService.findPropertyValueByUri(eske.model.metadata.curator.property.Property.PropertyEnum.PROCESSOR, resPR.getLocalName());
			
			Resource resMN = resCE.getProperty(model.getProperty(getClassURI("hasMachineName"))).getResource();
			PropertyValue pvMN = this.curatorMetadataService.findPropertyValueByUri(eske.model.metadata.curator.property.Property.PropertyEnum.MACHINE, resMN.getLocalName());
			
			// Spring's Assert throws IllegalArgumentException here, which halts the harvest when
			// any linked value was never stored.
			Assert.notNull(pvLC);
			Assert.notNull(pvPL);
			Assert.notNull(pvOS);
			Assert.notNull(pvPR);
			Assert.notNull(pvMN);
			
			ComputingEnvironment ce = new ComputingEnvironment(pvPL, pvPR, pvOS, pvLC, pvMN);
			
			LOG.info("Storing computing environment: " + ce.getName());
			this.curatorMetadataService.storeComputingEnvironment(ce);
		}
	}
	
	/**
	 * Stores each Agency under its label or local name, the same name that harvestModelComponents
	 * later passes to findAgencyByName.
	 */
	protected void harvestAgencies() {
		Resource classAgency = this.model.getResource(getClassURI("Agency"));
		ResIterator list = model.listSubjectsWithProperty(RDF.type, classAgency);
		while (list.hasNext()) {
			Resource resAgency = list.nextResource();
			
            String label = null;
            if (resAgency.hasProperty(RDFS.label)) {
                label = resAgency.getProperty(RDFS.label).getString();
            } else {
                label = resAgency.getLocalName();
            }
            
            String strHomePage = null;
            // The home page is reached indirectly: rdfs:seeAlso points to a resource whose hasURL
            // value holds the address. If seeAlso is present, that resource must carry hasURL; if
            // seeAlso is absent, the home page stays null.
            if (resAgency.hasProperty(RDFS.seeAlso)) {
            	Resource resHomePage = resAgency.getProperty(RDFS.seeAlso).getResource();
            	strHomePage = resHomePage.getProperty(model.getProperty(getClassURI("hasURL"))).getString();
            }
            
            Agency agency = new Agency(label);
            agency.setHomePage(strHomePage);
            LOG.info("Storing agency: " + agency.getName());
            this.curatorMetadataService.storeAgency(agency);
		}
	}
	
	/**
	 * Stores a grid for each resource typed Grid, named by label or local name, which matches the
	 * name lookup used for hasGrid in harvestModelComponents.
	 */
	protected void harvestGrids() {
		// Queries the plain model, so only resources asserted directly as Grid are stored, and
		// instances of Grid subclasses are not.
		Resource classGrid = this.nonInferencingModel.getResource(getClassURI("Grid"));
		ResIterator list = nonInferencingModel.listSubjectsWithProperty(RDF.type, classGrid);
		while (list.hasNext()) {
			Resource resGrid = list.nextResource();
		
            String label = null;
            if (resGrid.hasProperty(RDFS.label)) {
                label = resGrid.getProperty(RDFS.label).getString();
            } else {
                label = resGrid.getLocalName();
            }
            
            GridImpl grid = new GridImpl(label);
            LOG.info("Storing grid: " + grid.getName());
            // Unlike harvestPhysicalDomains, no existence check comes before this store.
            this.metadataService.storeGrid(grid);
		}
	}
	
	/**
	 * Stores physical domains by name and skips any name already in the database, so this harvest
	 * can be repeated.
	 */
	protected void harvestPhysicalDomains() {
		Resource classPD = this.model.getResource(getClassURI("PhysicalDomain"));
		ResIterator list = this.model.listSubjectsWithProperty(RDF.type, classPD);
		while (list.hasNext()) {
			Resource resPD = list.nextResource();
		
            String label = null;
            if (resPD.hasProperty(RDFS.label)) {
                label = resPD.getProperty(RDFS.label).getString();
            } else {
                label = resPD.getLocalName();
            }
            
            // The check uses the same label-or-local-name string that becomes the stored name.
            if (this.metadataService.findPhysicalDomainByName(label) == null) {
            	PhysicalDomain pd = new PhysicalDomain(label);
            	LOG.info("Storing physical domain: " + pd.getName());
            	this.metadataService.storePhysicalDomain(pd);
            } else {
            	LOG.info("Skipping physical domain that already exists: " + label);
            }
		}
	}
	
	/**
	 * Creates each topic through the factory in the default taxonomy and stores it, with no check
	 * for an existing topic.
	 */
	protected void harvestTopics() {
		Resource classTopic = this.model.getResource(getClassURI("Topic"));
		ResIterator list = this.model.listSubjectsWithProperty(RDF.type, classTopic);
		while (list.hasNext()) {
			Resource resTopic = list.nextResource();
		
            String label = null;
            if (resTopic.hasProperty(RDFS.label)) {
                label = resTopic.getProperty(RDFS.label).getString();
            } else {
                label = resTopic.getLocalName();
            }
            
            Topic topic = this.topicFactory.create(label, Taxonomy.DEFAULT);
            LOG.info("Storing topic: " + topic.getName());
            this.metadataService.storeTopic(topic);
		}
	}
	
	/**
	 * Stores one forcing per instance, named by label or local name.
	 */
	protected void harvestForcings() {
		Resource classForcing = this.model.getResource(getClassURI("Forcing"));
		ResIterator list = this.model.listSubjectsWithProperty(RDF.type, classForcing);
		while (list.hasNext()) {
			Resource resForcing = list.nextResource();
		
            String label = null;
            if (resForcing.hasProperty(RDFS.label)) {
                label = resForcing.getProperty(RDFS.label).getString();
            } else {
                // A forcing without an rdfs:label is stored under its local name here, but
                // harvestModelComponents requires a label to link a forcing, so such a forcing
                // cannot be linked later.
                label = resForcing.getLocalName();
            }
            
            // TODO: figure out why forcing type is hard-coded
            ForcingImpl forcing = new ForcingImpl(label, ForcingType.WIND_FORCING);
            LOG.info("Storing forcing: " + forcing.getName());
            this.metadataService.storeForcing(forcing);
		}
	}
	
	@Deprecated
	protected void harvestExperiments() {
	}
	
	/**
	 * Stores each framework under its label or local name, the name that harvestModelComponents
	 * later uses to find it.
	 */
	protected void harvestModelComponentFrameworks() {
    	Resource classMCF = this.model.getResource(getClassURI("ModelComponentFramework"));
    	ResIterator list = this.model.listSubjectsWithProperty(RDF.type, classMCF);
    	
    	while (list.hasNext()) {
    		Resource resMCF = list.nextResource();
    		
    		String label = null;
    		if (resMCF.hasProperty(RDFS.label)) {
    			label = resMCF.getProperty(RDFS.label).getString();
    		} else {
    			label = resMCF.getLocalName();
    		}
    		
    		ModelComponentFramework mcf = new ModelComponentFramework(label);
    		
    		LOG.info("Storing model component framework: " + label);
    		this.curatorMetadataService.storeModelComponentFramework(mcf);
    	}
    	
	}
	
	/**
	 * Builds and stores one ModelComponent per instance, resolving its links to data stored by the
	 * earlier harvests. Links to agencies, grids, frameworks, experiments, forcings, environments
	 * and property values are only logged when missing. Missing property or variable type
	 * definitions fail an assertion instead.
	 */
	protected void harvestModelComponents() {
		Resource classMC = this.model.getResource(getClassURI("ModelComponent"));
    	// Declared final so the anonymous callback can advance the same iterator.
    	final ResIterator list = this.model.listSubjectsWithProperty(RDF.type, classMC);

    	while (list.hasNext()) {
            // One execute per component, and nextResource is called inside the callback, so each
            // transaction consumes exactly one resource. An exception thrown inside the callback
            // rolls back that component's writes and propagates out, which ends the loop;
            // components stored earlier keep their own transactions unless an outer transaction is
            // active.
            this.transactionTemplate.execute(new TransactionCallbackWithoutResult() {
        		public void doInTransactionWithoutResult(TransactionStatus status) {
        			Resource resMC = list.nextResource();
		    		
		    		String label = null;
		    		if (resMC.hasProperty(RDFS.label)) {
		    			label = resMC.getProperty(RDFS.label).getString();
		    		} else {
		    			label = resMC.getLocalName();
		    		}
		    		
		    		ModelComponent mc = new ModelComponent(label);
		            // The optional full name becomes the component's description.
		            if ( resMC.hasProperty( model.getProperty(OntoParsMap.decodeNamespace("rdfs:fullName") ) ) ) {
						mc.setDescription(resMC.getProperty(model.getProperty(OntoParsMap.decodeNamespace("rdfs:fullName") ) ).getString());
		            }
		            // Only comments with non-blank text are logged; nothing from rdfs:comment is
		            // stored.
		            if (resMC.hasProperty(RDFS.comment) && StringUtils.hasText(resMC.getProperty(RDFS.comment).getString())) {
		            	LOG.warn("Ignoring comment \"" + resMC.getProperty(RDFS.comment).getString() + "\" on model component with URI: " + resMC.getLocalName());
		            }
		            if (resMC.hasProperty(model.getProperty(getClassURI("hasVersion")))) {
		            	mc.setSoftwareVersion(resMC.getProperty(model.getProperty(getClassURI("hasVersion"))).getString());
		            }
		            if (resMC.hasProperty(model.getProperty(getClassURI("isConfigured")))) {
		            	// The isConfigured value is read as a boolean literal.
		            	mc.setConfigured(resMC.getProperty(model.getProperty(getClassURI("isConfigured"))).getBoolean());
		            }
		            
		            // getProperty returns a single statement, so at most one grid is linked even
		            // if several hasGrid statements exist.
		            if (resMC.hasProperty(model.getProperty(getClassURI("hasGrid")))) {
		            	Resource resGrid = resMC.getProperty(model.getProperty(getClassURI("hasGrid"))).getResource();
		            	String gridName = null;
		            	if (resGrid.hasProperty(RDFS.label)) {
		            		gridName = resGrid.getProperty(RDFS.label).getString();
		            	} else {
		            		gridName = resGrid.getLocalName();
		            	}
		            	GridImpl grid = metadataService.findGridByName(gridName);
		            	if (grid != null) {
		            		mc.addGrid(grid);
		            	} else {
		            		LOG.warn("Grid with name " + gridName + " not found in database.");
		            	}
		            }
		            
		            // Each non-blank author string becomes a new AUTHOR contact; there is no
		            // lookup, so repeated names give separate contacts.
		            StmtIterator iter = resMC.listProperties(model.getProperty(getClassURI("hasAuthor")));
		            while (iter.hasNext()) {
		            	Statement statement = iter.nextStatement();
		            	String authorName = statement.getString();
		            	if (StringUtils.hasText(authorName)) {
		            		mc.addContact(ContactType.AUTHOR, new ContactImpl(authorName));
		            	}
		            }
		            
		            // Institutions are found by name or created on the spot, unlike agencies,
		            // frameworks and grids. A newly stored institution belongs to this component's
		            // transaction and is rolled back with it.
		            iter = resMC.listProperties(model.getProperty(getClassURI("hasInstitution")));
		            while (iter.hasNext()) {
		            	Statement statement = iter.nextStatement();
		            	String institutionName = statement.getString();
		            	if (StringUtils.hasText(institutionName)) {
		            		Institution inst = curatorMetadataService.findInstitutionByName(institutionName);
		            		if (inst == null) {
		            			LOG.info("Institution not found, so adding: " + institutionName);
		            			inst = new Institution(institutionName);
		            			curatorMetadataService.storeInstitution(inst);
		            		}
		            		mc.addInstitution(inst);
		            	}
		            }
		            
		            // hasAgency values are resources, whose name is taken by the same
		            // label-or-local-name rule that harvestAgencies uses.
		            iter = resMC.listProperties(model.getProperty(getClassURI("hasAgency")));
		            while (iter.hasNext()) {
		            	Statement statement = iter.nextStatement();
		            	Resource resAgency = statement.getResource();
		            	
		            	String agencyName = null;
		            	if (resAgency.hasProperty(RDFS.label)) {
		            		agencyName = resAgency.getProperty(RDFS.label).getString();
		            	} else {
		            		agencyName = resAgency.getLocalName();
		            	}
		            	
		            	Agency agency = curatorMetadataService.findAgencyByName(agencyName);
		            	if (agency != null) {
		            		mc.addAgency(agency);
		            	} else {
		            		LOG.warn("Agency with name " + agencyName + " not found in database.");
		            	}
		            }

		            // Only non-blank notes are added.
		            iter = resMC.listProperties(model.getProperty(getClassURI("hasNote")));
		            while (iter.hasNext()) {
		            	Statement statement = iter.nextStatement();
		            	String note = statement.getString();
		            	if (StringUtils.hasText(note)) {
		            		mc.addNote(note);
		            	}
		            }
		            
		    		// Rebuilds the five-part key that harvestComputingEnvironments used. The
		    		// stored environment is matched on all five values, and no assertion is made
		    		// here, so null lookups are simply passed on to the search.
		    		iter = resMC.listProperties(model.getProperty(getClassURI("hasComputingEnvironment")));
		            while (iter.hasNext()) {
		            	Statement statement = iter.nextStatement();
		            	Resource resCE = statement.getResource();
		            	
						Resource resLC = resCE.getProperty(model.getProperty(getClassURI("hasLanguageCompiler"))).getResource();
						PropertyValue pvLC = curatorMetadataService.findPropertyValueByUri(eske.model.metadata.curator.property.Property.PropertyEnum.LANGUAGE_COMPILER, resLC.getLocalName());
						
						Resource resPL = resCE.getProperty(model.getProperty(getClassURI("hasPlatform"))).getResource();
						PropertyValue pvPL = curatorMetadataService.findPropertyValueByUri(eske.model.metadata.curator.property.Property.PropertyEnum.PLATFORM, resPL.getLocalName());
						
						Resource resOS = resCE.getProperty(model.getProperty(getClassURI("hasOperatingSystem"))).getResource();
						PropertyValue pvOS = curatorMetadataService.findPropertyValueByUri(eske.model.metadata.curator.property.Property.PropertyEnum.OPERATING_SYSTEM, resOS.getLocalName());
						
						Resource resPR = resCE.getProperty(model.getProperty(getClassURI("hasProcessor"))).getResource();
						PropertyValue pvPR = curatorMetadataService.findPropertyValueByUri(eske.model.metadata.curator.property.Property.PropertyEnum.PROCESSOR, resPR.getLocalName());
						
						Resource resMN = resCE.getProperty(model.getProperty(getClassURI("hasMachineName"))).getResource();
						PropertyValue pvMN = curatorMetadataService.findPropertyValueByUri(eske.model.metadata.curator.property.Property.PropertyEnum.MACHINE, resMN.getLocalName());
						
		            	// Arguments go in the same platform, processor, OS, compiler, machine
		            	// order as the ComputingEnvironment constructor above.
		            	ComputingEnvironment ce = curatorMetadataService.findComputingEnvironmentByValues(pvPL, pvPR, pvOS, pvLC, pvMN);
		            	if (ce != null) {
		            		mc.addComputingEnvironment(ce);
		            	} else {
		            		LOG.warn("Computing environment not found: " + (pvPL == null ? null : pvPL.getName()) + ", " + (pvPR == null ? null : pvPR.getName()) + ", " + (pvOS == null ? null : pvOS.getName()) + ", " + (pvLC == null ? null : pvLC.getName()) );
		            	}
		            }
		            
		            iter = resMC.listProperties(model.getProperty(getClassURI("hasModelComponentFramework")));
		            while (iter.hasNext()) {
		            	Statement statement = iter.nextStatement();
		            	Resource resMCF = statement.getResource();
		            	
		            	String mcfName = null;
		            	if (resMCF.hasProperty(RDFS.label)) {
		            		mcfName = resMCF.getProperty(RDFS.label).getString();
		            	} else {
		            		mcfName = resMCF.getLocalName();
		            	}
		            	
		            	// Frameworks must already be stored by harvestModelComponentFrameworks
		            	// under the same name rule.
		            	ModelComponentFramework mcf = curatorMetadataService.findModelComponentFrameworkByName(mcfName);
		            	if (mcf != null) {
		            		mc.addFramework(mcf);
		            	} else {
		            		LOG.warn("Model component framework with name " + mcfName + " not found in database.");
		            	}
		            }
		            
		            // TODO: is this how we determine the experiment now?
		            iter = resMC.listProperties(model.getProperty(getClassURI("hasExperiment")));
		            while (iter.hasNext()) {
		            	Statement statement = iter.nextStatement();
		            	Resource resExperiment = statement.getResource();
		            	
		            	String experimentURI = resExperiment.getLocalName();  // TODO: is ontoURI the correct way of searching?
		            	// Lookup is by the experiment's local name.
		            	ExperimentImpl exp = metadataService.findExperimentByUri(experimentURI);
		            	if (exp != null) {
		            		mc.addExperiment(exp);
		            	} else {
		            		LOG.warn("Experiment with URI " + experimentURI + " not found in database.");
		            	}
		            }
		            
		            iter = resMC.listProperties(model.getProperty(getClassURI("hasForcing")));
		            while (iter.hasNext()) {
		            	Statement statement = iter.nextStatement();
		            	Resource resForcing = statement.getResource();
		            	
		            	String forcingName = null;		            	
		                // Unlike the other links, a forcing has no local-name fallback.
		                if (resForcing.hasProperty(RDFS.label)) {
		                    forcingName = resForcing.getProperty(RDFS.label).getString();
		                }
                        // A forcing resource without a label fails here and rolls back this whole
                        // component.
                        Assert.notNull(forcingName);
		                
		                ForcingImpl forcing = metadataService.findForcingByName(forcingName);
                        if (forcing != null) {
		            		mc.addForcing(forcing);
                        } else {
		            		LOG.warn("Forcing with name " + forcingName + " not found in database.");
		            	}
		            }
		            
		            // Each parameter becomes a new variable owned by this component. Its type is
		            // set from whichever of hasDiagnosticParameter or hasPrognosticParameter links
		            // the component to that same parameter resource. A parameter can get both
		            // types, or none.
		            iter = resMC.listProperties(model.getProperty(getClassURI("hasParameter")));
		            while (iter.hasNext()) {
		            	Statement statement = iter.nextStatement();
		            	Resource resParameter = statement.getResource();
		            	
		            	String paramName = null;
		            	if (resParameter.hasProperty(RDFS.label)) {
		            		paramName = resParameter.getProperty(RDFS.label).getString();
		            	} else {
		            		paramName = resParameter.getLocalName();
		            	}
		            	
		            	ModelComponentVariable mcv = new ModelComponentVariable(mc, paramName);

		            	if (resMC.hasProperty(model.getProperty(getClassURI("hasDiagnosticParameter")), resParameter)) {
		            		PropertyValue variableTypeDiagnostic = curatorMetadataService.findPropertyValueByName(eske.model.metadata.curator.property.Property.PropertyEnum.VARIABLE_TYPE, "Diagnostic");
		            		// Fails unless harvestPropertyVariableType has stored the value.
		            		Assert.notNull(variableTypeDiagnostic);
		            		mcv.addType(variableTypeDiagnostic);
		            	}
		            	if (resMC.hasProperty(model.getProperty(getClassURI("hasPrognosticParameter")), resParameter)) {
		            		PropertyValue variableTypePrognostic = curatorMetadataService.findPropertyValueByName(eske.model.metadata.curator.property.Property.PropertyEnum.VARIABLE_TYPE, "Prognostic");
		            		Assert.notNull(variableTypePrognostic);
		            		mcv.addType(variableTypePrognostic);
		            	}
		            	
		            	mc.addModelComponentVariable(mcv);
		            }
		            
		            // Pairs of property kind and ontology property local name for properties whose
		            // values are ontology resources. Each linked resource is matched to a stored
		            // value by its local name.
		            Object[][] propsToHandle = new Object[][] {
			            	{ Property.PropertyEnum.ADVECTION_SCHEME, "hasAdvectionScheme" },
			            	{ Property.PropertyEnum.CODING_LANGUAGE, "hasCodingLanguage" },
			            	{ Property.PropertyEnum.CONSERVATION_FIXER, "hasConservationFixer" },
			            	{ Property.PropertyEnum.CONSERVATION_TYPE, "hasConservationType" },
			            	{ Property.PropertyEnum.CORIOLIS, "hasCoriolis" },
			            	{ Property.PropertyEnum.EQUATIONS_OF_MOTION, "hasEquationsOfMotion" },
			            	{ Property.PropertyEnum.HORIZONTAL_STAGGERING, "hasHorizontalStaggering" },
			            	{ Property.PropertyEnum.LICENSE, "hasLicense" },
			            	{ Property.PropertyEnum.NUMERICAL_METHOD, "hasNumericalMethod" },
			            	{ Property.PropertyEnum.PARALLELIZATION_TYPE, "hasParallelizationType" },
			            	{ Property.PropertyEnum.PROJECTION, "hasProjection" },
			            	{ Property.PropertyEnum.TIME_STEPPING, "hasTimeStepping" },
			            	
			            	{ Property.PropertyEnum.TRACER_ADVECTION_SCHEME, "hasTracerAdvectionScheme" },
			            	{ Property.PropertyEnum.TRACER_CONSERVATION_FIXER, "hasTracerConservationFixer" },
			            	{ Property.PropertyEnum.TRACER_CONSERVATION_TYPE, "hasTracerConservationType" },
			            	{ Property.PropertyEnum.TRACER_TIME_STEPPING, "hasTracerTimeStepping" },
			            	{ Property.PropertyEnum.TRACER_TRANSPORT, "hasTracerTransport" },
			            	{ Property.PropertyEnum.VERTICAL_COORDINATE, "hasVerticalCoordinate" },
			            	{ Property.PropertyEnum.VERTICAL_STAGGERING, "hasVerticalStaggering" }
		            	};
		            
		            for (Object[] propToHandle : propsToHandle) {
		            	// Position 1 is turned into a full property URI through getClassURI, and
		            	// position 0 is cast back to the enum for the lookup.
		            	iter = resMC.listProperties(model.getProperty(getClassURI((String)propToHandle[1])));
		            	while (iter.hasNext()) {
		            		Statement statement = iter.nextStatement();
		            		Resource resProp = statement.getResource();
		            		
		            		String resourceURI = resProp.getLocalName();
		            		
		            		PropertyPropertyValue ppv = curatorMetadataService.findPropertyPropertyValueByUri((eske.model.metadata.curator.property.Property.PropertyEnum)propToHandle[0], resourceURI);
		            		if (ppv != null) {
		            			mc.addProperty(ppv);
		            		} else {
		            			LOG.warn("Property value with URI " + resourceURI + " for property " + propToHandle[0] + " not found.");
		            		}
		            	}
		            }
		            
		            // Pairs for properties whose ontology values are plain literals. For example,
		            // a hasTimeStep literal with text is added as free text under the stored
		            // TIME_STEP property.
		            Object[][] userPropsToHandle = new Object[][] {
			            	{ Property.PropertyEnum.EXPLICIT_DIFFUSION, "hasExplicitDiffusion" },
			            	{ Property.PropertyEnum.IMPLICIT_DIFFUSION, "hasImplicitDiffusion" },
			            	{ Property.PropertyEnum.LOCATION_AT_VERTICAL_TOP, "hasLocationAtVerticalTop" },
			            	{ Property.PropertyEnum.RESOLUTION, "hasResolution" },
			            	{ Property.PropertyEnum.SPATIAL_APPROXIMATION, "hasSpatialApproximation" },
			            	{ Property.PropertyEnum.SPATIAL_FILTER, "hasSpatialFilter" },
			            	{ Property.PropertyEnum.TEMPORAL_APPROXIMATION, "hasTemporalApproximation" },
			            	{ Property.PropertyEnum.TEMPORAL_FILTER, "hasTemporalFilter" },
			            	{ Property.PropertyEnum.TIME_STEP, "hasTimeStep" },
			            	
			            	{ Property.PropertyEnum.TRACER_SPATIAL_APPROXIMATION, "hasTracerSpatialApproximation" },
			            	{ Property.PropertyEnum.TRACER_SPATIAL_FILTER, "hasTracerSpatialFilter" },
			            	{ Property.PropertyEnum.TRACER_TEMPORAL_APPROXIMATION, "hasTracerTemporalApproximation" },
			            	{ Property.PropertyEnum.TRACER_TEMPORAL_FILTER, "hasTracerTemporalFilter" },
			            	{ Property.PropertyEnum.TRACER_TIME_STEP, "hasTracerTimeStep" },
			            	{ Property.PropertyEnum.VERTICAL_RESOLUTION, "hasVerticalResolution" }
		            	};
		            
		            for (Object[] propToHandle : userPropsToHandle) {
		            	iter = resMC.listProperties(model.getProperty(getClassURI((String)propToHandle[1])));
		            	
		            	Property property = curatorMetadataService.findPropertyByName((eske.model.metadata.curator.property.Property.PropertyEnum)propToHandle[0]);
		            	
		            	// The property itself must have been stored by harvestProperties, or this
		            	// assertion rolls back the component.
		            	Assert.notNull(property);
		            	
		            	while (iter.hasNext()) {
		            		Statement statement = iter.nextStatement();
		            		String propValue = statement.getString();
		            		
		            		// Blank literals are skipped, so an empty string adds no property.
		            		if (StringUtils.hasText(propValue)) {
                                mc.addProperty(property, propValue, null);
		            		} 
		            	}
		            }
		            
		    		LOG.info("Storing model component: " + mc.getName());
		    		curatorMetadataService.storeModelComponent(mc);
                }
	    	});
    	}
	}

	/**
	 * Links parents to children in a single transaction, after harvestModelComponents has stored
	 * every component. Both ends are found by the label-or-local-name rule, so a component that
	 * failed earlier is skipped with a warning rather than created here.
	 */
	protected void harvestModelComponentChildren() {
        this.transactionTemplate.execute(new TransactionCallbackWithoutResult() {
            public void doInTransactionWithoutResult(TransactionStatus status) {
        		Resource classMC = model.getResource(getClassURI("ModelComponent"));
            	ResIterator list = model.listSubjectsWithProperty(RDF.type, classMC);
        		while (list.hasNext()) {
        			Resource resMC = list.nextResource();
        			
        			String mcName = null;
        			if (resMC.hasProperty(RDFS.label)) {
        				mcName = resMC.getProperty(RDFS.label).getString();
	    			} else {
	    				mcName = resMC.getLocalName();
	    			}
        			
        			ModelComponent mc = curatorMetadataService.findModelComponentByName(mcName);
        			if (mc == null) {
        				LOG.warn("ModelComponent with name " + mcName + " not found in database.  Skipping.");
        				// Skips a parent that is not stored, and moves on to the next resource.
        				continue;
        			}
        			
        			StmtIterator iter = resMC.listProperties(model.getProperty(getClassURI("hasChildModelComponent")));
        			while (iter.hasNext()) {
        				Statement statement = iter.nextStatement();
        				Resource resChild = statement.getResource();
        				
        				String childName = null;
	        			if (resChild.hasProperty(RDFS.label)) {
	        				childName = resChild.getProperty(RDFS.label).getString();
		    			} else {
		    				childName = resChild.getLocalName();
		    			}
	        			
	        			ModelComponent child = curatorMetadataService.findModelComponentByName(childName);
	        			if (child != null) {
	        				mc.addChild(child);
	        				LOG.info("Storing model component child: " + mc.getName() + " (parent) --> " + childName + " (child)");
	        				// The parent is stored again after each child is added, so a parent
	        				// with three children is stored three times, each time with one more
	        				// child.
	        				curatorMetadataService.storeModelComponent(mc);
	        			} else {
	        				LOG.warn("ModelComponent child with name " + childName + " not found in database.  (Parent is " + mcName + ")");
	        			}
        			}
        		}
        		
        	}
		});
		
	}
	
	/**
	 * Builds a full ontology URI by appending a local name to the esg namespace from OntoParsMap.
	 * It is used both for classes such as Agency and for properties such as hasGrid.
	 */
	private String getClassURI(String className) {
		return OntoParsMap.getNamespace("esg") + className;
	}
	
	/**
	 * Topics, physical domains, then components and their children are harvested here. The
	 * properties, variable types, grids, agencies, frameworks, forcings, experiments and computing
	 * environments the components link to must already be in the database.
	 */
	public static void main(String args[]) throws Exception {
		ReverseHarvesterService rhs = new ReverseHarvesterService();
		rhs.harvestTopics();
		rhs.harvestPhysicalDomains();
		// Children are linked in a separate later pass, so every component is already stored
		// before any parent looks up its children by name.
		rhs.harvestModelComponents();
        rhs.harvestModelComponentChildren();
	}
}
