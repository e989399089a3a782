/*
 * Builds the JSON children of a trackback tree node for model components, and answers GET requests
 * on the component tree page through the shared TreeController handler. getTreeInfoPrivate loads
 * the composite for a subject id and predicate from the DAO and turns each object into a JSON
 * node. A child model component becomes a linked node that carries its own id. Any other object
 * becomes a leaf that describes the predicate.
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
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.util.StringUtils;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

@Controller(value = "componentTreeController")
@RequestMapping(value = "/trackback/componentTree.htm")
public class ComponentTreeController extends TreeController {

	@Autowired
	public ComponentTreeController(TrackbackDAO dao, Gateway gateway) {
		super(dao, gateway);
	}

	@RequestMapping(method = RequestMethod.GET)
	public void handler(final HttpServletRequest request,
			final HttpServletResponse response) throws IOException,
			QueryException {
		super.handler(request, response);
	}

	Set<String> getProperties() {
		return TrackbackConfig.getComponentProperties();
	}

	@SuppressWarnings("unchecked")
	JSONArray getTreeInfoPrivate(final String id, final String predicate)
			throws QueryException {
		final String ESG_HASCHILDCOMPONENT = "esg:hasChildModelComponent";
		final String HREF = "href";

		// One JSON object is appended for each entry in t.objects, so the array length always
		// equals the size of that list, even when neither branch below fills the object.
		final TrackbackResourceComposite t = dao.getTBResourceComposite(id,
				predicate);

		final JSONArray j = new JSONArray();

		for (final TrackbackResource r : t.objects) {
			final JSONObject o = new JSONObject();

			// An object with an id gets an id-bearing node only under esg:hasChildModelComponent.
			// Its href points at the query page: base URL B and id 42 give
			// B/trackback/query.htm?id=42.
			if (r.id != null
					&& predicate.equals(ESG_HASCHILDCOMPONENT)) {
				// if the id exists, it must be a model component
				// and its label can be overridden
				o.put("id", r.id);
				o.put("label", r.name);
				// also add href
				o.put(HREF, gateway.getBaseURL() + "/trackback/query.htm?id="
						+ r.id);
			} else if (t.predicate != null) { // the second null check shouldn't
												// be
												// necessary
				o.put("isLeaf", "true".toLowerCase());
				o.put("name", t.predicate.name);
				o.put("desc", StringUtils.hasText(t.predicate.description) ? t.predicate.description
						: "Definition not available.");
				o.put("cssId", t.predicate.cssId);
				o.put("label",t.predicate.name + ": " + r.name);
			}

			j.add(o);
		}
		return j;
	}
}
