/*
 * Serializes a model component into triples on its instance URI. After the ResourceRDFserializer
 * triples it adds the type, scalar literals, links to related objects and one triple for each
 * curator property value. Related objects go through addResource, which skips null and id-less
 * ones. Institutions, forcings and the status are written as literal text. Property values reuse
 * PropertyRDFserializer.getValueURI, so a linked value points at the individual that serializer
 * writes, and getPropertyName builds the predicate.
 */
package eske.service.query.impl.rdf;

import eske.model.RDFresource;
import eske.model.metadata.GridImpl;
import eske.model.metadata.Topic;
import eske.model.metadata.activities.modeling.ExperimentImpl;
import eske.model.metadata.activities.modeling.ForcingImpl;
import eske.model.metadata.curator.Agency;
import eske.model.metadata.curator.ComputingEnvironment;
import eske.model.metadata.curator.Institution;
import eske.model.metadata.curator.ModelComponent;
import eske.model.metadata.curator.ModelComponentFramework;
import eske.model.metadata.curator.property.Property;
import eske.model.metadata.curator.property.PropertyPropertyValue;
import eske.model.metadata.curator.property.PropertyValue;
import eske.model.metadata.descriptive.Contact;
import eske.model.metadata.descriptive.ContactType;
import eske.model.query.Triple;
import eske.service.query.api.QueryException;

import java.util.List;

import org.springframework.util.StringUtils;

/**
 * A model component (or simulation): a resource of type esg:ModelComponent with its software
 * version, configuration flag (only when configured), realm, child components, grids, agencies, institutions, computing
 * environments, frameworks, experiments, forcings, topics, contacts, the simulation
 * details and its property values: a value of a property with an ontology class is linked as
 * that vocabulary individual, a user defined one is written as text, each under "has" plus the
 * camel-cased property name (ADVECTION_SCHEME gives esg:hasAdvectionScheme).
 */
public class ModelComponentRDFserializer extends ResourceRDFserializer {

	@Override
	public List<Triple> serialize(RDFresource resource) throws QueryException {
		List<Triple> triples = super.serialize(resource);
		ModelComponent mc = (ModelComponent) resource;
		String uri = RDF.getInstanceURI(mc);
		triples.add(Triple.getInstance(uri, RDF.RDF_TYPE, RDF.ESG_MODEL_COMPONENT));
		// only a configured component (a simulation) carries the flag
		if (mc.isConfigured())
			triples.add(Triple.getLiteralInstance(uri, RDF.ESG_IS_CONFIGURED, "true", "xsd:boolean"));
		addLiteral(triples, uri, RDF.ESG_HAS_VERSION, mc.getSoftwareVersion());
		addResource(triples, uri, RDF.ESG_HAS_PHYSICAL_DOMAIN, mc.getPhysicalDomain());
		// Each child, grid, agency, computing environment, framework, experiment and topic gives
		// one link. The physical domain, the unconfigured model and the previous simulation are
		// single objects and are skipped when null.
		for (ModelComponent child : mc.getChildren())
			addResource(triples, uri, property("hasChildModelComponent"), child);
		addResource(triples, uri, property("hasUnconfiguredModelComponent"), mc.getUnconfiguredModel());
		addResource(triples, uri, property("hasPreviousSimulation"), mc.getDerivedFrom());
		for (GridImpl grid : mc.getGrids())
			addResource(triples, uri, RDF.ESG_HAS_GRID, grid);
		for (Agency agency : mc.getAgencies())
			addResource(triples, uri, property("hasAgency"), agency);
		// Institutions and forcings are written by name as literals, not linked, so one with a
		// blank name is dropped.
		for (Institution institution : mc.getInstitutions())
			addLiteral(triples, uri, property("hasInstitution"), institution.getName());
		for (ComputingEnvironment ce : mc.getComputingEnvironments())
			addResource(triples, uri, property("hasComputingEnvironment"), ce);
		for (ModelComponentFramework framework : mc.getFrameworks())
			addResource(triples, uri, property("hasModelComponentFramework"), framework);
		for (ExperimentImpl experiment : mc.getExperiments())
			addResource(triples, uri, RDF.ESG_HAS_EXPERIMENT, experiment);
		for (ForcingImpl forcing : mc.getForcings())
			addLiteral(triples, uri, property("hasForcing"), forcing.getName());
		for (Topic topic : mc.getTopics())
			addResource(triples, uri, RDF.ESG_HAS_TOPIC, topic);
		for (ContactType type : ContactType.values())
			for (Contact contact : mc.getContacts(type))
				addResource(triples, uri, RDF.getHasResourceContactProperty(type), contact);
		addLiteral(triples, uri, property("hasRights"), mc.getRights());
		addLiteral(triples, uri, property("hasFundingSource"), mc.getFunding());
		// The simulation dates are written as xsd:dateTime, and only when they are set.
		addDateTime(triples, uri, property("hasSimulationStartDate"), mc.getGeneratedStartDate());
		addDateTime(triples, uri, property("hasSimulationEndDate"), mc.getGeneratedEndDate());
		addLiteral(triples, uri, RDF.ESG_HAS_PROJECT, mc.getProject());
		addLiteral(triples, uri, property("hasEnsembleID"), mc.getEnsembleID());
		addLiteral(triples, uri, property("hasInputDataset"), mc.getInputDataset());
		// The status is written as the text of its rdf id, not as a resource link.
		if (mc.getStatus() != null)
			addLiteral(triples, uri, property("hasSimulationStatus"), mc.getStatus().getRdfId());
		// A pair that lacks its property or its value is skipped. The value is linked to its
		// vocabulary individual only when the property's enum has an ontology class and the
		// property is not user defined. In every other case its name is written as a literal,
		// which is dropped when blank.
		for (PropertyPropertyValue ppv : mc.getProperties()) {
			Property property = ppv.getProperty();
			PropertyValue value = ppv.getValue();
			if (property == null || value == null)
				continue;
			// The predicate depends only on the enum name, so two properties with the same enum
			// share one predicate.
			String predicate = property(getPropertyName(property));
			if (property.getEnumValue().getOntologyURI() != null && !property.isUserDefined())
				triples.add(Triple.getInstance(uri, predicate, PropertyRDFserializer.getValueURI(value)));
			else
				addLiteral(triples, uri, predicate, value.getName());
		}
		return triples;
	}

	/**
	 * "has" plus the camel-cased enum name: TIME_STEPPING gives "hasTimeStepping".
	 */
	static String getPropertyName(Property property) {
		// Each underscore-separated part is lower-cased and then capitalized, so A_B gives hasAB.
		// An empty part from a doubled underscore adds nothing.
		StringBuilder name = new StringBuilder("has");
		for (String part : property.getEnumValue().name().split("_"))
			name.append(StringUtils.capitalize(part.toLowerCase()));
		return name.toString();
	}

	/**
	 * Shorthand for RDF.getPropertyURI, used for the predicates this class builds from a name.
	 */
	private static String property(String name) {
		return RDF.getPropertyURI(name);
	}
}
