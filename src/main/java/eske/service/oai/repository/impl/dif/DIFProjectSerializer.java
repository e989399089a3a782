package eske.service.oai.repository.impl.dif;

import eske.model.query.Triple;
import eske.service.oai.repository.api.OaiXmlSerializer;

import java.util.List;

import org.jdom.Element;

/**
 * A project as DIF Project: its label as short name, its description as long name.
 */
public class DIFProjectSerializer implements OaiXmlSerializer {

	public Element serialize(List<Triple> triples, String projectUri) {
		Element projectEl = DIF.buildElement("Project", null);
		projectEl.addContent(DIF.buildElement("Short_Name", DIF.getLabel(triples, projectUri)));
		DIF.addChild(projectEl, "Long_Name", DIF.getValue(triples, projectUri, "rdfs:comment"));
		return projectEl;
	}
}
