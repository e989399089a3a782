/*
 * Static helpers that reshape tuple-query rows, held as String arrays, into lists and maps. They
 * also convert between rows and Triple objects, log rows, and look up a value by subject and
 * predicate.
 */
package eske.service.query.impl;

import eske.model.query.OntoParsMap;
import eske.model.query.Triple;
import eske.model.query.TripleUtils;
import eske.service.query.api.QueryException;
import eske.service.query.api.TripleStoreService;
import eske.utils.ObjectsFactory;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.util.Assert;

public class TripleStoreServiceUtils {

	private static final Log LOG = LogFactory.getLog(TripleStoreServiceUtils.class);

	private TripleStoreServiceUtils() {}

	/**
	 * Takes column icol of every row; a null result list gives an empty list.
	 */
	public static List<String> toList(List<String[]> results, int icol) {
		List<String> list = new ArrayList<String>();

		if (results != null) {
			for (String[] result : results)
				list.add(result[icol]);

			return list;
		} else
			return list;
	}

	/**
	 * The LinkedHashMap keeps first-seen key order; a repeated key keeps its first position but
	 * takes the value from its last row.
	 */
	public static Map<String, String> toMap(List<String[]> results, int ikey, int ival) {
		Map<String, String> map = new LinkedHashMap<String, String>();

		for (String[] result : results)
			map.put(result[ikey], result[ival]);

		return map;
	}

	/**
	 * Each value array holds the row without the key column, in order: row [s, p, o] with ikey 1
	 * becomes p -> [s, o].
	 */
	public static Map<String, String[]> toMapArray(List<String[]> results, int ikey) {
		Map<String, String[]> map = new LinkedHashMap<String, String[]>();

		for (String[] result : results) {
			String[] values = new String[result.length - 1];
			int ival = 0;
			for (int i = 0; i < result.length; i++)
				if (i != ikey)
					values[ival++] = result[i];
			map.put(result[ikey], values);
		}

		return map;
	}

	/**
	 * Each row must have at least three columns, read as subject, predicate and value.
	 */
	public static void print(List<String[]> triples) {
		for (String[] triple : triples)
			LOG.info("Triple subj=" + triple[0] + " pred=" + triple[1] + " val=" + triple[2]);
	}

	public static void printAll(TripleStoreService tss) throws QueryException {
		// A pattern with all three parts null fetches every triple, which is then logged with
		// namespaces encoded.
		List<Triple> triples = tss.executeStatementQuery(Triple.getInstance(null, null, null));
		List<String[]> results = toStringArray(triples, true);
		print(results);
	}

	public static List<Triple> getAllTriples(TripleStoreService tss) throws QueryException {
		return tss.executeStatementQuery(Triple.getInstance(null, null, null));
	}

	public static List<Triple> toTriples(List<String[]> results) {
		List<Triple> triples = new ArrayList<Triple>();
		for (String[] result : results) {
			// A row that does not have exactly three columns fails this assertion with an
			// IllegalArgumentException.
			Assert.isTrue(result.length == 3);
			Triple triple = Triple.getInstance(result[0], result[1], result[2]);
			triples.add(triple);
		}
		return triples;
	}

	/**
	 * Subject and predicate are namespace-encoded only when encodeNamespace is set. The value is
	 * encoded only when the triple has no type; a typed value is treated as a literal and always
	 * normalized, whatever the flag.
	 */
	public static List<String[]> toStringArray(List<Triple> triples, boolean encodeNamespace) {

		List<String[]> results = new ArrayList<String[]>();

		for (Triple triple : triples) {
			String[] result = ObjectsFactory.newArrayOfStrings(3);
			result[0] = triple.getSubject();
			if (encodeNamespace)
				result[0] = OntoParsMap.encodeNamespace(result[0]);

			result[1] = triple.getPredicate();
			if (encodeNamespace)
				result[1] = OntoParsMap.encodeNamespace(result[1]);

			result[2] = triple.getValue();

			if (triple.getType() == null) {
				if (encodeNamespace)
					result[2] = OntoParsMap.encodeNamespace(result[2]);

			} else // literal
				result[2] = TripleUtils.normalizeLiteral(result[2]);

			results.add(result);
		}

		return results;
	}

	/**
	 * Returns the value in the triples matching the subject and predicate parameters, or null if the triple is not found.
	 *
	 * @param triples to be parsed
	 * @param subject the subject to be matched
	 * @param predicate the predicate to be matched
	 * @return the value of the first matching triple, or null
	 */
	public static String getValueForSubjectAndPredicate(List<Triple> triples, String subject, String predicate) {
		// A linear scan that returns the value of the first triple matching both subject and
		// predicate.
		for (Triple triple : triples)
			if (triple.getSubject().equals(subject))
				if (triple.getPredicate().equals(predicate))
					return triple.getValue();
		return null;
	}
}
