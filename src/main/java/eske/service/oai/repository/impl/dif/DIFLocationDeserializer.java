/*
 * Reads a DIF Location into a GCMD location named by the text of the first level present, trying
 * the levels in LEVELS order; a Location with none of them fails parsing.
 */
package eske.service.oai.repository.impl.dif;

import eske.model.metadata.Location;
import eske.model.metadata.Taxonomy;
import eske.model.metadata.factory.LocationFactory;
import eske.service.oai.exceptions.OaiHarvesterXmlParsingException;
import eske.service.oai.repository.api.OaiXmlDeserializer;

import org.jdom.Element;

/**
 * A DIF Location as a GCMD location named by its most detailed level.
 */
public class DIFLocationDeserializer implements OaiXmlDeserializer {

	/**
	 * Most detailed first; e.g. a Location with both Location_Category and Location_Type takes the
	 * Location_Type text. Location_Category, the level DIFLocationSerializer writes, is the last
	 * resort.
	 */
	private static final String[] LEVELS = { "Detailed_Location", "Location_Subregion3", "Location_Subregion2",
			"Location_Subregion1", "Location_Type", "Location_Category" };

	private final LocationFactory locationFactory;

	public DIFLocationDeserializer(LocationFactory locationFactory) {
		this.locationFactory = locationFactory;
	}

	public Location deserialize(Element locationEl) throws OaiHarvesterXmlParsingException {
		return locationFactory.create(DIF.getMostDetailedText(locationEl, LEVELS), Taxonomy.GCMD);
	}
}
