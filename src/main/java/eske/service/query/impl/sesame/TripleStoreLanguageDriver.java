package eske.service.query.impl.sesame;

import eske.service.query.api.QueryException;

import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Builds the query texts of one triple store query language. Resources are written as prefixed
 * names ("esg:Dataset"); every query declares the namespaces it uses. The texts are run with
 * TripleStoreService.executeTupleQuery under getQueryLanguage().
 */
public interface TripleStoreLanguageDriver {

	/**
	 * The name of the language, as Sesame's QueryLanguage knows it (e.g. "SERQL").
	 */
	String getQueryLanguage();

	/**
	 * One column: every owl:Class.
	 */
	String buildGetClassesQuery();

	/**
	 * Columns label, comment of the resource; the label is required, the comment optional.
	 */
	String buildGetLabelAndCommentQuery(String resourceUri);

	/**
	 * Columns instance, uuid, lastUpdate, version of every instance of the class that carries a
	 * UUID (i.e. was harvested from the database).
	 */
	String buildGetStubsQuery(String classUri);

	/**
	 * Columns type, uuid, lastUpdate, version of one individual; at most one row.
	 */
	String buildGetIndividualStubQuery(String individualUri);

	/**
	 * Columns instance, label, comment of the instances of instanceType reached by the last
	 * property of path from subjects of the type before it, the subjects filtered by each
	 * constraint [type, property, value] ("NOT BOUND" as value: the property is absent).
	 */
	String buildGetInstancesQuery(String instanceType, List<String> path, Collection<List<String>> constraints);

	/**
	 * Columns value, label, comment of the values of the property of subject that are of
	 * valueType.
	 */
	String buildGetPropertyValuesQuery(String subject, String property, String valueType);

	/**
	 * The resources of resultType matching every constraint (facet key -> values, each key with a
	 * path in the facets configuration); first column the resource, then its owl:sameAs when
	 * sameAs is set.
	 */
	String buildSimpleQuery(String resultType, Map<String, List<String>> constraints, int limit, int offset, boolean sameAs) throws QueryException;

	/**
	 * The values reached along path from the results of innerQuery (a buildSimpleQuery text);
	 * with flag the result resource is returned as second column.
	 */
	String buildCompositeQuery(List<String> path, String innerQuery, boolean flag) throws QueryException;

	/**
	 * Columns url, label, type of the data access points of a dataset.
	 */
	String buildIndividualDataAccessQuery(String uri);

	/**
	 * Columns property, object, label of the object, for every statement about the resource.
	 */
	String buildIndividualAllPropertiesQuery(String resourceUri);
}
