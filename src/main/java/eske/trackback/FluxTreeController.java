/*
 * Serves the flux tree pages with the leaf-node building in GenericTreeController, using the
 * input-flux property set. The Ant-style flux*Tree.htm mapping lets one bean answer names such as
 * fluxInputTree.htm.
 */
package eske.trackback;

import eske.model.Gateway;

import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;

@Controller(value = "fluxTreeController")
@RequestMapping(value = "/trackback/flux*Tree.htm")
public class FluxTreeController extends GenericTreeController {

	@Autowired
	public FluxTreeController(TrackbackDAO dao, Gateway gateway) {
		super(dao, gateway);
	}

	Set<String> getProperties() {
		return TrackbackConfig.getFluxProperties();
	}
}
