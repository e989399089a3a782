/*
 * Hibernate helpers shared by the metadata services through Spring's HibernateTemplate, which
 * HibernateDaoSupport provides once it has its session factory. get throws on a miss, while
 * finders by name return null through first. currentVersions reduces datasets to the versions that
 * the subclasses' in-clause queries take.
 */
package eske.service.metadata.impl.spring;

import eske.model.ObjectIdentityImpl;
import eske.model.metadata.Dataset;
import eske.model.metadata.DatasetVersion;
import eske.model.metadata.Tag;
import eske.service.metadata.api.ObjectNotFoundException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

/**
 * The lookups over Hibernate that {@link MetadataServiceImpl} and {@link CatalogServiceImpl} share.
 */
abstract class MetadataHibernateSupport extends HibernateDaoSupport {

	/**
	 * @throws ObjectNotFoundException when there is no such object
	 */
	Object get(Class javaType, Serializable identifier) {
		// HibernateTemplate.get returns null when nothing is stored under the identifier; that
		// null becomes an exception carrying the type and identifier.
		Object result = getHibernateTemplate().get(javaType, identifier);
		if (result == null) {
			throw new ObjectNotFoundException(new ObjectIdentityImpl(javaType, identifier));
		}
		return result;
	}

	<T> List<T> find(String hql) {
		return getHibernateTemplate().find(hql);
	}

	<T> List<T> find(String hql, String name, Object value) {
		return getHibernateTemplate().findByNamedParam(hql, name, value);
	}

	<T> List<T> findProjectsByName() {
		return find("from ProjectImpl p order by p.name");
	}

	<T> List<T> findExperimentsByName() {
		return find("from ExperimentImpl e order by e.name");
	}

	<T> List<T> findCampaignsByName() {
		return find("from CampaignImpl c order by c.name");
	}

	/**
	 * @return the tag with that value, or null.
	 */
	Tag findTag(String value) {
		// The first matching tag is returned, or null when there is none.
		return (Tag) first(find("from Tag t where t.value = :value", "value", value));
	}

	/**
	 * @return the current versions of the datasets that have one.
	 */
	static List<DatasetVersion> currentVersions(Collection<? extends Dataset> datasets) {
		List<DatasetVersion> versions = new ArrayList<DatasetVersion>();
		for (Dataset dataset : datasets) {
			// Datasets without a current version are skipped, so the result can be shorter than
			// the input and is empty for empty input.
			if (dataset.getCurrentDatasetVersion() != null) {
				versions.add(dataset.getCurrentDatasetVersion());
			}
		}
		return versions;
	}

	static Object first(List<?> results) {
		// Any rows after the first are ignored, and an empty list gives null.
		return results.isEmpty() ? null : results.get(0);
	}
}
