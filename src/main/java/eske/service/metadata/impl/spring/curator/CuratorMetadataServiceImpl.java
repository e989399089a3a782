/*
 * Stores and looks up curator metadata through Spring's HibernateTemplate: properties and their
 * values, computing environments, agencies, institutions, frameworks and model components. Every
 * lookup builds an HQL query with named parameters and passes it through find and then first, so
 * it returns the first match or null. Property values are searched within the values of the
 * property with the given enum. A new model component takes the place of a stored one of the same
 * name and class: takeOverIdentity copies the stored identity onto it before it is written.
 */
package eske.service.metadata.impl.spring.curator;

import eske.model.metadata.curator.Agency;
import eske.model.metadata.curator.ComputingEnvironment;
import eske.model.metadata.curator.Institution;
import eske.model.metadata.curator.ModelComponent;
import eske.model.metadata.curator.ModelComponentFramework;
import eske.model.metadata.curator.property.Property;
import eske.model.metadata.curator.property.PropertyPropertyValue;
import eske.model.metadata.curator.property.PropertyValue;
import eske.service.metadata.api.curator.CuratorMetadataService;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hibernate.EntityMode;
import org.hibernate.metadata.ClassMetadata;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;
import org.springframework.transaction.annotation.Transactional;

/**
 * {@link CuratorMetadataService} over Hibernate. Each call runs in the caller's transaction, or in
 * its own when there is none.
 */
@Transactional
public class CuratorMetadataServiceImpl extends HibernateDaoSupport implements CuratorMetadataService {

	/**
	 * Used only to log each replacement of a stored model component.
	 */
	private static final Log LOG = LogFactory.getLog(CuratorMetadataServiceImpl.class);

	/** what a stored component keeps when a new one of the same name replaces it */
	private static final String[] KEPT_COLLECTIONS = { "persistentIdentifiers", "permissions" };

	public void storeProperty(Property property) {
		getHibernateTemplate().saveOrUpdate(property);
	}

	public Property findPropertyByName(Property.PropertyEnum propertyEnum) {
		return (Property) first(find("from Property p where p.enumValue = :enumValue",
				new String[] { "enumValue" }, new Object[] { propertyEnum }));
	}

	public PropertyValue findPropertyValueByName(Property.PropertyEnum propertyEnum, String name) {
		// The name is tried first, and the full name only when no value has that name, so a value
		// whose name matches wins over one whose fullName matches.
		PropertyValue value = findPropertyValue(propertyEnum, "name", name);
		return value != null ? value : findPropertyValue(propertyEnum, "fullName", name);
	}

	public PropertyValue findPropertyValueByUri(Property.PropertyEnum propertyEnum, String uri) {
		return findPropertyValue(propertyEnum, "uri", uri);
	}

	/**
	 * The field is concatenated into the HQL rather than bound, so it must be a PropertyValue
	 * property name; the callers here pass only "name", "fullName" or "uri".
	 */
	private PropertyValue findPropertyValue(Property.PropertyEnum propertyEnum, String field, String value) {
		return (PropertyValue) first(find(
				"select v from Property p join p.values v where p.enumValue = :enumValue and v." + field + " = :value",
				new String[] { "enumValue", "value" }, new Object[] { propertyEnum, value }));
	}

	public PropertyPropertyValue findPropertyPropertyValueByName(Property.PropertyEnum propertyEnum, String name) {
		return pair(propertyEnum, findPropertyValueByName(propertyEnum, name));
	}

	public PropertyPropertyValue findPropertyPropertyValueByUri(Property.PropertyEnum propertyEnum, String uri) {
		return pair(propertyEnum, findPropertyValueByUri(propertyEnum, uri));
	}

	/**
	 * Pairs are values of the model components that hold them, so a new pair is made each time.
	 */
	private PropertyPropertyValue pair(Property.PropertyEnum propertyEnum, PropertyValue value) {
		// With no value there is no pair, and the property itself is not looked up.
		if (value == null) {
			return null;
		}
		return new PropertyPropertyValue(findPropertyByName(propertyEnum), value);
	}

	public void storeComputingEnvironment(ComputingEnvironment computingEnvironment) {
		getHibernateTemplate().saveOrUpdate(computingEnvironment);
	}

	public ComputingEnvironment findComputingEnvironmentByValues(PropertyValue platform, PropertyValue processor,
			PropertyValue operatingSystem, PropertyValue languageCompiler, PropertyValue machine) {
		// The two arrays are parallel: names[i] is the column for values[i], so a new column must
		// go into both at the same index.
		PropertyValue[] values = { platform, processor, operatingSystem, languageCompiler, machine };
		String[] names = { "platform", "processor", "operatingSystem", "languageCompiler", "machine" };
		// "1 = 1" lets every condition below start with " and ", whichever column comes first.
		StringBuilder hql = new StringBuilder("from ComputingEnvironment ce where 1 = 1");
		List<String> paramNames = new ArrayList<String>();
		List<Object> paramValues = new ArrayList<Object>();
		for (int i = 0; i < values.length; i++) {
			// A null value does not act as a wildcard: it matches only environments whose column
			// is null. With just platform given, the query ends "and ce.platform = :platform and
			// ce.processor is null ... and ce.machine is null".
			if (values[i] == null) {
				hql.append(" and ce.").append(names[i]).append(" is null");
			} else if (!values[i].isPersisted()) {
				// a value never stored is part of no stored environment
				return null;
			} else {
				// The parameter is named after its column, and paramNames and paramValues grow
				// together so that their positions line up for findByNamedParam.
				hql.append(" and ce.").append(names[i]).append(" = :").append(names[i]);
				paramNames.add(names[i]);
				paramValues.add(values[i]);
			}
		}
		// When several environments match, the first in result order is returned.
		return (ComputingEnvironment) first(find(hql.toString(), paramNames.toArray(new String[paramNames.size()]),
				paramValues.toArray()));
	}

	public void storeAgency(Agency agency) {
		getHibernateTemplate().saveOrUpdate(agency);
	}

	public Agency findAgencyByName(String name) {
		return (Agency) findByName("Agency", name);
	}

	public void storeInstitution(Institution institution) {
		getHibernateTemplate().saveOrUpdate(institution);
	}

	public Institution findInstitutionByName(String name) {
		return (Institution) findByName("Institution", name);
	}

	public void storeModelComponentFramework(ModelComponentFramework framework) {
		getHibernateTemplate().saveOrUpdate(framework);
	}

	public ModelComponentFramework findModelComponentFrameworkByName(String name) {
		return (ModelComponentFramework) findByName("ModelComponentFramework", name);
	}

	/**
	 * A new component named like a stored one takes the stored one's place instead of adding a
	 * second one: it takes over the stored identifier, version, persistent identifiers and
	 * permissions, the stored component's variables are deleted, and everything else is the new
	 * component's. The new instance is then the stored one.
	 */
	public ModelComponent storeModelComponent(ModelComponent modelComponent) {
		// Only new instances can replace a stored one; a persisted component goes straight to
		// saveOrUpdate.
		if (!modelComponent.isPersisted()) {
			ModelComponent stored = findModelComponentByName(modelComponent.getName());
			// A stored component of another class, including a subclass, is not replaced. The new
			// one is then saved beside it under the same name.
			if (stored != null && stored != modelComponent && stored.getClass().equals(modelComponent.getClass())) {
				LOG.info("Replacing stored model component " + stored.getName());
				// the variables are the component's own: they go (as orphans) with the stored state
				stored.getModelComponentVariables().clear();
				// The flush writes the removal of the variables before the stored instance is
				// evicted, because after eviction the session no longer tracks its cleared
				// collection.
				getHibernateTemplate().flush();
				takeOverIdentity(stored, modelComponent);
				// The stored instance must leave the session before update attaches the
				// replacement with the same identifier, or Hibernate would find two instances for
				// one row.
				getHibernateTemplate().evict(stored);
				// The replacement now carries the stored identifier and version, so update writes
				// over the stored row and its version check matches.
				getHibernateTemplate().update(modelComponent);
				return modelComponent;
			}
		}
		getHibernateTemplate().saveOrUpdate(modelComponent);
		return modelComponent;
	}

	@SuppressWarnings("unchecked")
	private void takeOverIdentity(ModelComponent stored, ModelComponent replacement) {
		// The metadata of the replacement's class fits the stored instance too, because the caller
		// checked that both are of the same class.
		ClassMetadata metadata = getSessionFactory().getClassMetadata(replacement.getClass());
		metadata.setIdentifier(replacement, stored.getIdentifier(), EntityMode.POJO);
		// getVersionProperty gives an index into getPropertyNames, which turns it into the name of
		// the version property.
		metadata.setPropertyValue(replacement, metadata.getPropertyNames()[metadata.getVersionProperty()],
				stored.getVersion(), EntityMode.POJO);
		for (String kept : KEPT_COLLECTIONS) {
			Collection<Object> storedValues = (Collection<Object>) metadata.getPropertyValue(stored, kept,
					EntityMode.POJO);
			Collection<Object> values = (Collection<Object>) metadata.getPropertyValue(replacement, kept,
					EntityMode.POJO);
			// The stored elements are added to the replacement's own collection, so the
			// replacement keeps what it already held and also gains the stored ones.
			values.addAll(storedValues);
		}
	}

	public ModelComponent findModelComponentByName(String name) {
		return (ModelComponent) findByName("ModelComponent", name);
	}

	/**
	 * The entity name is concatenated into the HQL, so callers pass fixed mapped entity names
	 * only.
	 */
	private Object findByName(String entityName, String name) {
		return first(find("from " + entityName + " e where e.name = :name", new String[] { "name" },
				new Object[] { name }));
	}

	/**
	 * names[i] is bound to values[i]; both arrays must have the same length.
	 */
	private List<?> find(String hql, String[] names, Object[] values) {
		return getHibernateTemplate().findByNamedParam(hql, names, values);
	}

	private static Object first(List<?> results) {
		// An empty result gives null, and otherwise the first of possibly several rows is
		// returned.
		return results.isEmpty() ? null : results.get(0);
	}
}
