/*
 * Shared base for tree controllers whose nodes are always leaves. getTreeInfoPrivate reads the DAO
 * composite for an id and predicate and emits one leaf for each object, labelled with the
 * predicate name and a rendered value. getPredicate renders that value: it asks the DAO for the
 * object's resource title and builds an escaped HTML link to the query page when the object is a
 * model component or a simulation. Otherwise it falls back to the plain name, with true and false
 * capitalised.
 */
package eske.trackback;

import eske.model.Gateway;
import eske.service.query.api.QueryException;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.StringUtils;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.util.HtmlUtils;

abstract class GenericTreeController extends TreeController {

	@Autowired
	public GenericTreeController(TrackbackDAO dao, Gateway gateway) {
		super(dao, gateway);
	}

	@RequestMapping(method = RequestMethod.GET)
	public void handler(final HttpServletRequest request,
			final HttpServletResponse response) throws IOException,
			QueryException {
		super.handler(request, response);
	}

	@SuppressWarnings("unchecked")
	JSONArray getTreeInfoPrivate(final String id, final String predicate)
			throws QueryException {
		final TrackbackResourceComposite t = dao.getTBResourceComposite(id,
				predicate);

		final JSONArray j = new JSONArray();
		for (final TrackbackResource r : t.objects) {
			final JSONObject o = new JSONObject();

			o.put("isLeaf", Boolean.TRUE.toString().toLowerCase());
			o.put("name", t.predicate.name);
			o.put("desc", StringUtils.hasText(t.predicate.description) ? t.predicate.description
					: "Definition not available.");
			o.put("cssId", t.predicate.cssId);
			// The cssId doubles as the prefix of the anchor id, so a link inside this label gets
			// the id cssId_href.
			o.put("label", t.predicate.name + ": " + getPredicate(r, t.predicate.cssId));

			j.add(o);
		}
		return j;
	}

	private String getPredicate(TrackbackResource r, String id) {
		final String ESG_MODEL_COMP = "ModelComponent";
		String href = null;
		if (r.id != null) {
			ResourceTitle resourceTitle = null;
			try {
				resourceTitle = dao.getResourceTitle(r.id);
				// String.matches needs the whole string to match, so the type must be exactly
				// ModelComponent or Simulation. A QueryException leaves href null, and the plain
				// name is used instead.
				if (resourceTitle != null && resourceTitle.getType() != null
						&& resourceTitle.getType().matches(
								ESG_MODEL_COMP + "|Simulation")) {
					String url = gateway.getBaseURL()
							+ "/trackback/query.htm?id=" + r.id;
					href = "<a id=\"" + id + "_href\" href=\""
							+ HtmlUtils.htmlEscape(url) + "\">"
							+ HtmlUtils.htmlEscape(r.name) + "</a>";
				}
			} catch (QueryException e) {
			}
		}

		if (href != null) {
			return href;
		}

		// default, can be fancier here but leave it at this for now
		return r.name.equals("true") ? "True" : (r.name.equals("false") ? "False"
				: r.name);
	}

}
