/*
 * Reads a DIF Data_Center element into a GatewayImpl. Data_Center_Name and its Short_Name child
 * are required, and a missing one throws OaiHarvesterXmlParsingException. Long_Name and
 * Data_Center_URL are optional. A malformed URL is rethrown as a parsing exception with the same
 * message.
 */
package eske.service.oai.repository.impl.dif;

import eske.model.GatewayImpl;
import eske.service.oai.exceptions.OaiHarvesterXmlParsingException;
import eske.service.oai.repository.api.OaiXmlDeserializer;

import java.net.MalformedURLException;
import java.net.URL;

import org.jdom.Element;
import org.jdom.Namespace;

public class DIFGatewayDeserializer implements OaiXmlDeserializer {

    @Override
    public GatewayImpl deserialize(Element dataCenterEl) throws OaiHarvesterXmlParsingException {
        // All children are looked up in the Data_Center element's own namespace.
        Namespace ns = dataCenterEl.getNamespace();
        try {
            Element dataCenterNameEl = dataCenterEl.getChild("Data_Center_Name", ns);
            if (dataCenterNameEl == null) {
                throw new OaiHarvesterXmlParsingException("Missing Data_Center_Name element");
            }
            Element shortNameEl = dataCenterNameEl.getChild("Short_Name", ns);
            Element longNameEl = dataCenterNameEl.getChild("Long_Name", ns);
            if (shortNameEl == null) {
                throw new OaiHarvesterXmlParsingException("Missing Short_Name element");
            }
            
            Element dataCenterUrlEl = dataCenterEl.getChild("Data_Center_URL", ns);
            
            // The short name is always set, and the long name is null when Long_Name is absent.
            // The last three constructor arguments are left null.
            GatewayImpl gateway = new GatewayImpl(shortNameEl.getText(), longNameEl == null ? null : longNameEl.getText(), null, null, null);
            if (dataCenterUrlEl != null) {
                // The base URL is set only when Data_Center_URL exists, and new URL rejects text
                // it cannot parse.
                gateway.setBaseURL(new URL(dataCenterUrlEl.getText()));
            }
            
            return gateway;
        }
        catch (MalformedURLException e) {
            throw new OaiHarvesterXmlParsingException(e.getMessage());
        }
    }

}
