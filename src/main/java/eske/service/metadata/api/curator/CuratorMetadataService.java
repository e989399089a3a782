package eske.service.metadata.api.curator;

import eske.model.metadata.curator.Agency;
import eske.model.metadata.curator.ComputingEnvironment;
import eske.model.metadata.curator.Institution;
import eske.model.metadata.curator.ModelComponent;
import eske.model.metadata.curator.ModelComponentFramework;
import eske.model.metadata.curator.property.Property;
import eske.model.metadata.curator.property.PropertyPropertyValue;
import eske.model.metadata.curator.property.PropertyValue;

/**
 * Stores and finds the curator metadata: model components, their frameworks, agencies and
 * institutions, computing environments and the property vocabularies. The finders return null
 * when nothing matches; names and URIs are matched exactly.
 */
public interface CuratorMetadataService {

	public void storeProperty(Property property);

	/**
	 * @return the property of the given kind, or null when it has not been stored.
	 */
	public Property findPropertyByName(Property.PropertyEnum propertyEnum);

	/**
	 * @return the value with that name among the values of the property, or else the one with that
	 *         full name (its ontology label), or null.
	 */
	public PropertyValue findPropertyValueByName(Property.PropertyEnum propertyEnum, String name);

	/**
	 * @param uri the local name of the value's ontology URI.
	 * @return the value with that URI among the values of the property, or null.
	 */
	public PropertyValue findPropertyValueByUri(Property.PropertyEnum propertyEnum, String uri);

	/**
	 * @return the pair of the property and its value of that name, for adding to a model
	 *         component; null when the property has no value of that name.
	 */
	public PropertyPropertyValue findPropertyPropertyValueByName(Property.PropertyEnum propertyEnum, String name);

	/**
	 * As {@link #findPropertyPropertyValueByName}, with the value found by the local name of its
	 * ontology URI.
	 */
	public PropertyPropertyValue findPropertyPropertyValueByUri(Property.PropertyEnum propertyEnum, String uri);

	public void storeComputingEnvironment(ComputingEnvironment computingEnvironment);

	/**
	 * Values that were never stored match no stored environment; a null machine matches an
	 * environment without a machine.
	 * @return the environment made of exactly these five values, or null.
	 */
	public ComputingEnvironment findComputingEnvironmentByValues(PropertyValue platform, PropertyValue processor,
			PropertyValue operatingSystem, PropertyValue languageCompiler, PropertyValue machine);

	public void storeAgency(Agency agency);

	public Agency findAgencyByName(String name);

	public void storeInstitution(Institution institution);

	public Institution findInstitutionByName(String name);

	public void storeModelComponentFramework(ModelComponentFramework framework);

	public ModelComponentFramework findModelComponentFrameworkByName(String name);

	/**
	 * Stores a new component or the changes to a stored one. A new component named like a stored
	 * one replaces it (keeping its identity) rather than adding a second one of that name.
	 * @return the stored instance, which callers use from then on.
	 */
	public ModelComponent storeModelComponent(ModelComponent modelComponent);

	public ModelComponent findModelComponentByName(String name);
}
