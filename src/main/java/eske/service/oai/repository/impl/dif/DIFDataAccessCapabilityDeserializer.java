/*
 * Turns a DIF Related_URL element into a data access capability. The required URL child is parsed
 * as a URI, from which the protocol factory derives a protocol, and the type factory maps that
 * protocol to the capability type. The first part returned by OAIUtils.decomposeURL becomes the
 * base URI. Syntax and malformed-URL errors are rethrown as parsing exceptions carrying the same
 * message.
 */
package eske.service.oai.repository.impl.dif;

import eske.model.metadata.dataaccess.DataAccessCapabilityImpl;
import eske.model.metadata.dataaccess.DataAccessCapabilityType;
import eske.model.metadata.dataaccess.factory.DataAccessCapabilityFactory;
import eske.model.metadata.dataaccess.factory.DataAccessCapabilityTypeFactory;
import eske.model.metadata.dataaccess.factory.ProtocolFactory;
import eske.service.oai.OAIUtils;
import eske.service.oai.exceptions.OaiHarvesterXmlParsingException;
import eske.service.oai.repository.api.OaiXmlDeserializer;

import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;

import org.jdom.Element;

/**
 * A DIF Related_URL as the data access capability serving it: named by its content type, typed by
 * the protocol of its URL, based at the URL's host, described by its description.
 */
public class DIFDataAccessCapabilityDeserializer implements OaiXmlDeserializer {

	private final DataAccessCapabilityFactory dataAccessCapabilityFactory;
	private final DataAccessCapabilityTypeFactory dataAccessCapabilityTypeFactory;
	private final ProtocolFactory protocolFactory;

	public DIFDataAccessCapabilityDeserializer(DataAccessCapabilityFactory dataAccessCapabilityFactory,
			DataAccessCapabilityTypeFactory dataAccessCapabilityTypeFactory, ProtocolFactory protocolFactory) {
		this.dataAccessCapabilityFactory = dataAccessCapabilityFactory;
		this.dataAccessCapabilityTypeFactory = dataAccessCapabilityTypeFactory;
		this.protocolFactory = protocolFactory;
	}

	public DataAccessCapabilityImpl deserialize(Element relatedUrlEl) throws OaiHarvesterXmlParsingException {
		// A missing or blank URL throws before any factory is called.
		String url = DIF.getRequiredChildText(relatedUrlEl, "URL");
		try {
			// The URL is parsed to a URI twice, here and for the base, and a URISyntaxException
			// from either goes to the same catch.
			String protocol = protocolFactory.createProtocol(new URI(url));
			DataAccessCapabilityType type = dataAccessCapabilityTypeFactory.createDataAccessCapabilityType(protocol);
			// The name falls back to the protocol string when URL_Content_Type is absent or blank.
			String name = DIF.getChildText(relatedUrlEl, "URL_Content_Type");
			// The description is null when Description is absent or blank.
			return (DataAccessCapabilityImpl) dataAccessCapabilityFactory.createDataAccessCapability(
					name != null ? name : protocol, new URI(OAIUtils.decomposeURL(url)[0]), type, DIF.getChildText(
							relatedUrlEl, "Description"));
		} catch (URISyntaxException e) {
			// Both URI and URL failures surface as one kind of parsing exception, so callers
			// handle a bad Related_URL in one place.
			throw new OaiHarvesterXmlParsingException(e.getMessage());
		} catch (MalformedURLException e) {
			throw new OaiHarvesterXmlParsingException(e.getMessage());
		}
	}
}
