/*
 * Serves GET requests on the conformance tree page, reusing the leaf-node building in
 * GenericTreeController and supplying only the conformance property set from TrackbackConfig.
 */
package eske.trackback;

import eske.model.Gateway;

import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;

@Controller(value = "conformanceTreeController")
@RequestMapping(value = "/trackback/conformanceTree.htm")
public class ConformanceTreeController extends GenericTreeController {

	@Autowired
	public ConformanceTreeController(TrackbackDAO dao, Gateway gateway) {
		super(dao, gateway);
	}

	Set<String> getProperties() {
		return TrackbackConfig.getConformanceProperties();
	}
}
