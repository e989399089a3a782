/*
 * Contract for a triple store, with init and shutdown around its use. It loads a file under a base
 * URI, inserts or upserts triple lists, and answers pattern queries and tuple queries in a named
 * language with optional inference. It reports the existence, deprecation and last update of a
 * resource. Data can be removed by resource, by the resource's role as subject, predicate or
 * object, or one triple at a time, and clear removes everything.
 */
package eske.service.query.api;

import eske.model.query.Triple;
import eske.service.query.impl.sesame.TripleStoreLanguageDriver;

import java.util.Date;
import java.util.List;

public interface TripleStoreService {

	void init() throws QueryException;

	void load(String fileName, String baseUri) throws QueryException;

	void insert(List<Triple> triples) throws QueryException;

	boolean insertOrUpdate(List<Triple> triples) throws QueryException;

	/**
	 * TripleStoreServiceUtils passes a pattern whose three parts are all null to fetch every
	 * triple.
	 */
	List<Triple> executeStatementQuery(Triple pattern) throws QueryException;

	List<String[]> executeTupleQuery(String query, String language, boolean infer) throws QueryException;

	boolean exists(String resourceId) throws QueryException;

	boolean isDeprecated(String resourceId) throws QueryException;

	Date getLastUpdate(String resourceId) throws QueryException;

	void remove(String resourceId) throws QueryException;

	void removeAsSubject(String resourceId) throws QueryException;

	void removeAsPredicate(String resourceId) throws QueryException;

	void removeAsObject(String resourceId) throws QueryException;

	void erase(String resourceId) throws QueryException;

	void remove(Triple triple) throws QueryException;

	void deprecate(String resourceId) throws QueryException;

	void clear() throws QueryException;

	void shutdown() throws QueryException;

	TripleStoreLanguageDriver getTripleStoreLanguageDriver();

}
