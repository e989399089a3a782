/*
 * Builds the OAI-PMH Identify response as a JDOM element in the OAI namespace. It first confirms
 * the verb parameter, then appends the following children in order: the repository name from the
 * inherited gateway, the request URL as baseURL, protocol version 2.0, and one adminEmail per
 * administrator address of the "Root" group. After those come the earliest datestamp taken from
 * Epoch, the "transient" deleted-record policy and a seconds-precision granularity. Spring
 * registers it as the "identifyHandler" bean. The account service is normally autowired into the
 * field but can also be set through the setter.
 */
package eske.service.oai.repository.impl.triplestore;

import eske.model.security.Group;
import eske.service.oai.OaiParameters;
import eske.service.oai.exceptions.OaiRepositoryException;
import eske.service.security.api.AccountService;
import eske.utils.Epoch;

import java.util.Set;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;

import org.jdom.Element;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.Assert;
import org.springframework.web.bind.ServletRequestUtils;

@Service("identifyHandler")
public class TripleStoreIdentifyHandler extends
		AbstractTripleStoreOaiRepositoryRequestHandler {

	@Autowired
	private AccountService accountService;

	@Override
	public Element process(HttpServletRequest request)
			throws ServletException, OaiRepositoryException {
		// A missing verb parameter makes Spring throw a ServletRequestBindingException, which is a
		// ServletException, before any output is built.
		String verb = ServletRequestUtils.getRequiredStringParameter(request,
				"verb");
		// Any other verb fails here with IllegalArgumentException, so this handler never answers a
		// request routed to it by mistake.
		Assert.isTrue(verb.equals("Identify"));

		Element rootEl = new Element("Identify",
				OaiParameters.NAMESPACE_OAI);

		Element repositoryNameEl = new Element("repositoryName",
				OaiParameters.NAMESPACE_OAI);
		repositoryNameEl.setText(getGateway().getName()
				+ " OAI-PMH Repository");
		rootEl.addContent(repositoryNameEl);

		Element baseUrlEl = new Element("baseURL",
				OaiParameters.NAMESPACE_OAI);
		// getRequestURL omits the query string, so the base URL echoes the scheme, host and path
		// the client actually used.
		baseUrlEl.setText(request.getRequestURL().toString());
		rootEl.addContent(baseUrlEl);

		Element protocolVersionEl = new Element("protocolVersion",
				OaiParameters.NAMESPACE_OAI);
		protocolVersionEl.setText("2.0");
		rootEl.addContent(protocolVersionEl);

		// look up the root group
		Group rootGroup = accountService.getGroup("Root");
		// get email address for _each_ Admin user
		Set<String> adminEmails = rootGroup.getEmailForAdministrators();
		// Because the addresses come as a Set, duplicates are impossible; an empty set simply
		// produces no adminEmail elements.
		for (String adminEmail : adminEmails) {
			Element adminEmailEl = new Element("adminEmail",
					OaiParameters.NAMESPACE_OAI);
			adminEmailEl.setText(adminEmail);
			rootEl.addContent(adminEmailEl);
		}

		Element earliestDatestampEl = new Element("earliestDatestamp",
				OaiParameters.NAMESPACE_OAI);
		// The shared UTC formatter keeps this value in the same form the other handlers use for
		// dates.
		earliestDatestampEl.setText(OaiParameters.UTC_DATETIME_FORMATTER
				.format(Epoch.getDate()));
		rootEl.addContent(earliestDatestampEl);

		Element deletedRecordEl = new Element("deletedRecord",
				OaiParameters.NAMESPACE_OAI);
		deletedRecordEl.setText("transient");
		rootEl.addContent(deletedRecordEl);

		Element granularityEl = new Element("granularity",
				OaiParameters.NAMESPACE_OAI);
		granularityEl
				.setText("YYYY-MM-DDThh:mm:ssZ");
		rootEl.addContent(granularityEl);
		return rootEl;
	}

	/**
	 * Lets the account service be supplied directly when field autowiring is not used.
	 */
	public void setAccountService(AccountService accountService) {
		this.accountService = accountService;
	}

}
