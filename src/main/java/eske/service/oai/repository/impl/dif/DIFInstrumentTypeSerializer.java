package eske.service.oai.repository.impl.dif;

import eske.model.query.Triple;
import eske.service.oai.repository.api.OaiXmlSerializer;

import java.util.List;

import org.jdom.Element;

/**
 * An instrument type as DIF Sensor_Name, its label as the short name.
 */
public class DIFInstrumentTypeSerializer implements OaiXmlSerializer {

	public Element serialize(List<Triple> triples, String instrumentTypeUri) {
		Element sensorNameEl = DIF.buildElement("Sensor_Name", null);
		sensorNameEl.addContent(DIF.buildElement("Short_Name", DIF.getLabel(triples, instrumentTypeUri)));
		return sensorNameEl;
	}
}
