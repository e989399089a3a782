/*
 * Chooses the serializer for a model object by its runtime class. The constructor fills a map
 * once, keyed by simple class name. Most types share one generic serializer, parameterized only by
 * the rdf:type URI from RDF, while datasets, contacts, topics, standard names, access types and
 * model types get dedicated ones. createRDFserializer strips any proxy suffix from the object's
 * class name and returns the instance registered under it, so the same serializer object is handed
 * out on every call.
 */
package eske.service.query.impl.rdf;

import eske.model.GatewayImpl;
import eske.model.RDFresource;
import eske.model.metadata.DataFormat;
import eske.model.metadata.DataProductType;
import eske.model.metadata.DatasetImpl;
import eske.model.metadata.GridImpl;
import eske.model.metadata.LocationImpl;
import eske.model.metadata.TimeFrequency;
import eske.model.metadata.TopicImpl;
import eske.model.metadata.activities.modeling.EnsembleImpl;
import eske.model.metadata.activities.modeling.ExperimentImpl;
import eske.model.metadata.activities.observing.CampaignImpl;
import eske.model.metadata.activities.observing.InstrumentTypeImpl;
import eske.model.metadata.activities.observing.PlatformTypeImpl;
import eske.model.metadata.activities.project.ProjectImpl;
import eske.model.metadata.curator.Agency;
import eske.model.metadata.curator.ComputingEnvironment;
import eske.model.metadata.curator.Model;
import eske.model.metadata.curator.ModelComponent;
import eske.model.metadata.curator.ModelComponentFramework;
import eske.model.metadata.curator.property.Property;
import eske.model.metadata.dataaccess.DataAccessCapabilityImpl;
import eske.model.metadata.dataaccess.DatasetAccessPointImpl;
import eske.model.metadata.descriptive.ContactImpl;
import eske.model.metadata.inventory.StandardNameImpl;
import eske.service.query.api.QueryException;
import eske.service.query.api.RDFserializer;

import java.util.HashMap;
import java.util.Map;

/**
 * RDF serializers factory implementation.
 * 
 */
public class RDFserializerFactory {
	/**
	 * Keyed by simple class name, so lookups ignore the package; each value is a single instance
	 * reused for every object of that type.
	 */
	private final Map<String, RDFserializer> serializers = new HashMap<String, RDFserializer>();
	
	/**
	 * The gateway is passed only to the dataset serializer; no other serializer here receives it.
	 */
	public RDFserializerFactory(final GatewayImpl gateway){
		//create serializers for particular RDFresource types
	     serializers.put("GatewayImpl", new SimpleRDFresourceRDFserializer(RDF.ESG_GATEWAY));
	     
	     
	    // One dataset serializer is built and registered, and every dataset serialization reuses
	    // it.
	    RDFserializer datasetRDFserializer = new DatasetRDFserializer(gateway);   
	    
	    serializers.put(DatasetImpl.class.getSimpleName(), datasetRDFserializer);	
	    serializers.put(ProjectImpl.class.getSimpleName(), new SimpleRDFresourceRDFserializer(RDF.ESG_PROJECT));
	    serializers.put(ExperimentImpl.class.getSimpleName(), new SimpleRDFresourceRDFserializer(RDF.ESG_EXPERIMENT));
	    serializers.put(EnsembleImpl.class.getSimpleName(), new SimpleRDFresourceRDFserializer(RDF.ESG_ENSEMBLE));
	    serializers.put(CampaignImpl.class.getSimpleName(), new SimpleRDFresourceRDFserializer(RDF.ESG_CAMPAIGN));
	    serializers.put(DataFormat.class.getSimpleName(), new SimpleRDFresourceRDFserializer(RDF.ESG_DATA_FORMAT));
	    serializers.put(DataProductType.class.getSimpleName(), new SimpleRDFresourceRDFserializer(RDF.ESG_DATA_PRODUCT_TYPE));
	    serializers.put(InstrumentTypeImpl.class.getSimpleName(), new SimpleRDFresourceRDFserializer(RDF.ESG_INSTRUMENT_TYPE));
	    serializers.put(PlatformTypeImpl.class.getSimpleName(), new SimpleRDFresourceRDFserializer(RDF.ESG_PLATFORM_TYPE));
	    serializers.put(LocationImpl.class.getSimpleName(), new SimpleRDFresourceRDFserializer(RDF.ESG_LOCATION));
	    serializers.put(GridImpl.class.getSimpleName(), new SimpleRDFresourceRDFserializer(RDF.ESG_GRID));
	    serializers.put(TimeFrequency.class.getSimpleName(), new SimpleRDFresourceRDFserializer(RDF.ESG_TIME_FREQUENCY));
	    serializers.put(ContactImpl.class.getSimpleName(), new ContactRDFserializer());
	    serializers.put(DataAccessCapabilityImpl.class.getSimpleName(), new DataAccessCapabilityRDFserializer());
	    serializers.put(DatasetAccessPointImpl.class.getSimpleName(), new DatasetAccessPointRDFserializer());
	    serializers.put(StandardNameImpl.class.getSimpleName(), new StandardNameRDFserializer());
	    serializers.put(TopicImpl.class.getSimpleName(), new TopicRDFserializer());
	    serializers.put(ModelComponent.class.getSimpleName(), new ModelComponentRDFserializer());
	    serializers.put(ModelComponentFramework.class.getSimpleName(), new SimpleRDFresourceRDFserializer(RDF.ESG_MODEL_COMPONENT_FRAMEWORK));
	    serializers.put(Agency.class.getSimpleName(), new SimpleRDFresourceRDFserializer(RDF.ESG_AGENCY));
	    serializers.put(ComputingEnvironment.class.getSimpleName(), new ComputingEnvironmentRDFserializer());
	    // The registrations use the simple names of the imported types, so a subclass or
	    // implementation with a different simple name finds no entry and is rejected by
	    // createRDFserializer.
	    serializers.put(Property.class.getSimpleName(), new PropertyRDFserializer());
	    serializers.put(Model.class.getSimpleName(), new ModelRDFserializer());
	 
	}
	
	/**
	 * Factory method.
	 * 
	 * @param object the resource to be serialized
	 * @return the RDFserializer registered for the resource type
	 * @throws QueryException when could not serialize the resource type
	 */
	public synchronized RDFserializer createRDFserializer(final RDFresource object) throws QueryException{
		//may be a proxy instance
		final String className = object.getClass().getSimpleName().replaceAll("_\\$\\$.*" , "");
		// The map is written only in the constructor, so this check-then-get sees a stable map.
		if (serializers.containsKey(className))
		        return serializers.get(className);
		
		// Any type without an entry ends here, and the message carries the stripped name, which is
		// the key that was missing.
		throw new QueryException((new StringBuilder()).append("Unsupported resource to be serialized of type: ").append(className).toString());
	}
}
