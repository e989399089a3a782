/*
 * Builds grid tree nodes for the grid tree page. Under esg:hasTile and esg:hasMosaic, an object
 * that has an id becomes a node carrying that id, with its name as the label. Every other object
 * becomes a leaf labelled with the predicate name and the value, with true and false shown as True
 * and False. A tile list with more than one entry gets an extra summary leaf counting the tiles,
 * placed first in the array.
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
import org.safehaus.uuid.UUIDGenerator;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.util.StringUtils;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

@Controller(value = "gridTreeController")
@RequestMapping(value = "/trackback/gridTree.htm")
public class GridTreeController extends TreeController {

	@Autowired
	public GridTreeController(TrackbackDAO dao, Gateway gateway) {
		super(dao, gateway);
	}

	@RequestMapping(method = RequestMethod.GET)
	public void handler(final HttpServletRequest request,
			final HttpServletResponse response) throws IOException,
			QueryException {
		super.handler(request, response);
	}
	
	Set<String> getProperties() {
		return  TrackbackConfig.getGridProperties();
	}

	@SuppressWarnings("unchecked")
	JSONArray getTreeInfoPrivate(final String id, final String predicate)
			throws QueryException {

		final String ESG_HASTILE = "esg:hasTile";
		final String ESG_HASMOSAIC = "esg:hasMosaic";

		final TrackbackResourceComposite t = dao.getTBResourceComposite(id,
				predicate);

		final JSONArray j = new JSONArray();
		if (predicate.equals(ESG_HASTILE)) {
			JSONObject numTiles = new JSONObject();

			// The count node is added only for two or more tiles. Three tiles give the label
			// Number of Grid Tiles : 3 and an array of four entries, while a single tile gives no
			// count node.
			if (t.objects.size() > 1) {
				numTiles.put("isLeaf", "true");
				numTiles.put("label", "Number of Grid Tiles : " + t.objects.size());
				numTiles.put("name", "Number of Grid Tiles");
				numTiles.put("desc", "The number of separately discretized portions of a grid.");
				// A random UUID serves as the cssId because this node is not tied to a stored
				// predicate, so its value changes on every request.
				numTiles.put("cssId", UUIDGenerator.getInstance()
						.generateRandomBasedUUID().toString());
				j.add(numTiles);
			}
		}

		for (final TrackbackResource r : t.objects) {
			final JSONObject o = new JSONObject();

			// Unlike the leaf branch below, these id-bearing nodes carry no isLeaf entry.
			if (r.id != null
					&& (predicate.equals(ESG_HASTILE) || predicate
							.equals(ESG_HASMOSAIC))) {
				// if the id exists, it must be a mosaic
				// and its label can be overridden
				o.put("id", r.id);
				o.put("label", r.name);
			} else if (t.predicate != null) { // the second null check shouldn't
												// be neccessary
				o.put("isLeaf", Boolean.TRUE.toString().toLowerCase());
				o.put("name", t.predicate.name);
				o.put("desc", StringUtils.hasText(t.predicate.description) ? t.predicate.description
						: "Definition not available.");
				o.put("cssId", t.predicate.cssId);
				o.put("label",
						t.predicate.name
								+ ": "
								+ (r.name
										.equals("true") ? "True" : (r.name
												.equals("false") ? "False"
												: r.name)));
			}

			j.add(o);
		}
		return j;
	}
}
