/*
 * Builds an XRDS discovery document for an OpenID identifier. The openid is first looked up
 * through the account service, and only a known user gets a document. Its single service entry
 * advertises the OpenID 2.0, 1.0 and attribute exchange types, points at the given provider URL
 * and uses the openid as LocalID.
 */
package eske.service.security.impl.openid;

import eske.model.security.User;
import eske.service.security.api.AccountService;
import eske.service.security.api.OpenidYadisService;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("openidYadisService")
public class OpenidYadisServiceImpl implements OpenidYadisService {

    @Autowired
    private AccountService accountService;

    /**
     * Each XML line ends with the platform line separator, so the output differs between hosts.
     */
    public static final String newline = System.getProperty("line.separator");

    private static final Logger LOG = Logger.getLogger(OpenidYadisServiceImpl.class);

    @Override
    public String buildDoc(String openid, String idpUrl) throws IllegalArgumentException {

	User user = accountService.getUserByOpenid(openid);
	// Unknown openids are rejected before any XML is built, so no document is ever returned for an
	// unregistered identifier.
	if (user == null)
	    throw new IllegalArgumentException("Invalid openID: " + openid);
	else
	    LOG.debug("Found user=" + user.getUserName() + " matching the openid=" + openid);

	// The XRDS document is assembled by hand
	final StringBuilder sb = new StringBuilder();
	sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>").append(newline);
	sb.append("<xrds:XRDS xmlns:xrds=\"xri://$xrds\" xmlns=\"xri://$xrd*($v*2.0)\">").append(newline);
	sb.append("<XRD>").append(newline).append("<Service priority=\"0\">").append(newline).append("<Type>http://specs.openid.net/auth/2.0/signon</Type>")
		.append(newline).append("<Type>http://openid.net/signon/1.0</Type>").append(newline).append("<Type>http://openid.net/srv/ax/1.0</Type>")
		.append(newline).append("<URI>").append(escapeXml(idpUrl)).append("</URI>").append(newline).append("<LocalID>").append(escapeXml(openid)).append("</LocalID>").append(newline)
		.append("</Service>").append(newline).append("</XRD>").append(newline).append("</xrds:XRDS>").append(newline);

	return sb.toString();
    }

    // Escapes characters that are special in XML element content
    private static String escapeXml(String value) {
	if (value == null)
	    return null;
	// The ampersand must be replaced first, or the & in an inserted &lt; would become &amp;lt;.
	// For example, a<b&c becomes a&lt;b&amp;c.
	return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
