/*
 * Reads a DIF Sensor_Name into an instrument type. The required Short_Name becomes the name;
 * Long_Name is set only when it is present and not blank.
 */
package eske.service.oai.repository.impl.dif;

import eske.model.metadata.activities.observing.InstrumentTypeImpl;
import eske.model.metadata.activities.observing.factory.InstrumentTypeFactory;
import eske.model.metadata.activities.observing.factory.impl.InstrumentTypeFactoryImpl;
import eske.service.oai.exceptions.OaiHarvesterXmlParsingException;
import eske.service.oai.repository.api.OaiXmlDeserializer;

import org.jdom.Element;

/**
 * A DIF Sensor_Name as an instrument type named by its short name, with its long name.
 */
public class DIFInstrumentTypeDeserializer implements OaiXmlDeserializer {

	/**
	 * The factory is created here rather than passed in, so each deserializer has its own.
	 */
	private final InstrumentTypeFactory instrumentTypeFactory = new InstrumentTypeFactoryImpl();

	public InstrumentTypeImpl deserialize(Element sensorNameEl) throws OaiHarvesterXmlParsingException {
		// A missing or blank Short_Name throws a parsing exception before any instrument type is
		// made.
		InstrumentTypeImpl instrumentType = (InstrumentTypeImpl) instrumentTypeFactory.create(DIF
				.getRequiredChildText(sensorNameEl, "Short_Name"));
		String longName = DIF.getChildText(sensorNameEl, "Long_Name");
		// An absent Long_Name leaves whatever long name the factory gave.
		if (longName != null) {
			instrumentType.setLongName(longName);
		}
		return instrumentType;
	}
}
