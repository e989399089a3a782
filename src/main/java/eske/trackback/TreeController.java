/*
 * Builds JSON data for tree nodes from a node id. getTreeInfo asks the subclass for a set of
 * property names and concatenates the JSONArray that getTreeInfoPrivate returns for each one.
 * handler reads the "id" request parameter and wraps the combined array as
 * {"ResultSet":{"Result":[...]}}. It then writes that wrapper as JSON with caching disabled.
 */
package eske.trackback;

import eske.model.Gateway;
import eske.service.query.api.QueryException;

import java.io.IOException;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

public abstract class TreeController {
	/**
	 * This is the text a JavaScript client sends for an unset variable, so it is treated the same
	 * as a missing id.
	 */
	protected static final String JS_UNDEFINED = "undefined";

	protected final static String NAME = "name";
	protected final static String DESCRIPTION = "desc";
	protected final static String CSSID = "cssId";
	protected final static String LABEL = "label";
	protected final static String ISLEAF = "isLeaf";
	protected final static String ID = "id";

	protected final TrackbackDAO dao;
	protected final Gateway gateway;

	public TreeController(final TrackbackDAO dao, final Gateway gateway) {
		this.dao = dao;
		this.gateway = gateway;
	}

	@SuppressWarnings("unchecked")
	public final JSONArray getTreeInfo(final String id) throws QueryException {
		JSONArray j = new JSONArray();
		// A missing or "undefined" id gives an empty array, and the subclass hooks are never
		// called.
		if (id == null || (id.equals(JS_UNDEFINED))) {
			return j;
		}

		// Results are appended in the set's iteration order, and that order decides the order of
		// nodes in the returned array.
		final Set<String> props = getProperties();
		for (String s : props) {
			j.addAll(getTreeInfoPrivate(id, s));
		}

		return j;
	}

	abstract Set<String> getProperties();

	abstract JSONArray getTreeInfoPrivate(String id, String property)
			throws QueryException;

	@SuppressWarnings("unchecked")
	public void handler(final HttpServletRequest request,
			final HttpServletResponse response) throws IOException,
			QueryException {
		final String id = request.getParameter(ID);
		JSONArray j = new JSONArray();
		if (id == null || (id.equals(JS_UNDEFINED))) {
			// nothing
		} else {
			j.addAll(getTreeInfo(id));
		}
		// The Result array is always present, even when it is empty, so a client can read
		// ResultSet.Result without checking for it.
		JSONObject result = new JSONObject();
		result.put("Result", j);
		JSONObject resultSet = new JSONObject();
		resultSet.put("ResultSet", result);
		response.setContentType("application/json");
		response.setHeader("Cache-Control", "no-cache");
		response.getWriter().write(resultSet.toString());
	}

}
