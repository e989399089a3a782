/*
 * Answers one OAI-PMH HTTP request with a JDOM document. handleRequest first builds the envelope
 * with responseDate and the request URL. checkArguments then validates the verb and its arguments
 * against the ARGUMENTS table and against the formats taken from the metadata handler manager at
 * construction. The handler registered for the verb adds its element. Any OaiRepositoryException
 * from the checks or from the handler becomes an error element instead, so a document is returned
 * in both cases.
 */
package eske.service.oai.repository.impl;

import eske.service.oai.OaiParameters;
import eske.service.oai.exceptions.OaiRepositoryException;
import eske.service.oai.exceptions.OaiRepositoryIdDoesNotExistException;
import eske.service.oai.repository.api.OaiRepositoryRequestHandler;
import eske.service.oai.repository.api.OaiRepositoryService;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;

import org.jdom.Document;
import org.jdom.Element;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.StringUtils;

/**
 * Answers an OAI-PMH request: checks the verb and its arguments, has the verb's handler build the
 * reply and wraps it, or the protocol error, in the OAI-PMH envelope (responseDate, request).
 */
public class OaiRepositoryServiceImpl implements OaiRepositoryService {

	private static final String VERB = "verb";
	private static final String RESUMPTION_TOKEN = "resumptionToken";
	private static final String METADATA_PREFIX = "metadataPrefix";

	/**
	 * verb -> { required arguments, optional arguments, exclusive argument }.
	 */
	private static final Map<String, String[][]> ARGUMENTS = new HashMap<String, String[][]>();

	static {
		// The empty array means no argument of that kind; each verb's entry has exactly three
		// rows, which checkArguments reads by index 0, 1 and 2.
		String[] none = {};
		ARGUMENTS.put("Identify", new String[][] { none, none, none });
		ARGUMENTS.put("ListMetadataFormats", new String[][] { none, { "identifier" }, none });
		ARGUMENTS.put("ListSets", new String[][] { none, none, { RESUMPTION_TOKEN } });
		// Both list verbs share this one array, so changing it changes what ListIdentifiers and
		// ListRecords accept alike.
		String[][] list = { { METADATA_PREFIX }, { "from", "until", "set" }, { RESUMPTION_TOKEN } };
		ARGUMENTS.put("ListIdentifiers", list);
		ARGUMENTS.put("ListRecords", list);
		// GetRecord has no exclusive argument, so both identifier and metadataPrefix must always
		// be present with text.
		ARGUMENTS.put("GetRecord", new String[][] { { "identifier", METADATA_PREFIX }, none, none });
	}

	private final Map<String, OaiRepositoryRequestHandler> handlers;
	private final Set<String> metadataFormats;

	/**
	 * @param handlers verb -> handler
	 * @param metadataHandlerManager gives the metadata formats that can be disseminated
	 */
	public OaiRepositoryServiceImpl(Map<String, OaiRepositoryRequestHandler> handlers,
			OaiMetadataHandlerManagerImpl metadataHandlerManager) {
		// The map is copied, so later changes to the caller's map do not change which handler a
		// verb goes to.
		this.handlers = new LinkedHashMap<String, OaiRepositoryRequestHandler>(handlers);
		// checkArguments compares each metadataPrefix against these keys of the manager's handler
		// map.
		this.metadataFormats = metadataHandlerManager.getMetadataFormats();
	}

	/**
	 * Read-only transaction: the handlers read persistent objects (e.g. the Root group's
	 * administrators) with their lazy associations.
	 */
	@Transactional(readOnly = true)
	public Document handleRequest(HttpServletRequest httpServletRequest) throws ServletException, IOException {
		Element rootEl = new Element("OAI-PMH", OaiParameters.NAMESPACE_OAI);
		rootEl.addNamespaceDeclaration(OaiParameters.NAMESPACE_XSI);
		// xsi:schemaLocation pairs the OAI namespace URI with the schema location, separated by
		// one space.
		rootEl.setAttribute("schemaLocation", OaiParameters.NAMESPACE_OAI.getURI() + " "
				+ OaiParameters.OAI_SCHEMA_LOCATION, OaiParameters.NAMESPACE_XSI);
		Element responseDateEl = new Element("responseDate", OaiParameters.NAMESPACE_OAI);
		// The response date is the current time, written in UTC by the shared formatter.
		responseDateEl.setText(OaiParameters.UTC_DATETIME_FORMATTER.format(new Date()));
		rootEl.addContent(responseDateEl);
		Element requestEl = new Element("request", OaiParameters.NAMESPACE_OAI);
		// getRequestURL excludes the query string, so the arguments appear only as attributes
		// added below.
		requestEl.setText(httpServletRequest.getRequestURL().toString());
		rootEl.addContent(requestEl);
		try {
			String verb = checkArguments(httpServletRequest);
			// the arguments are echoed only when they are legal
			for (String name : new TreeSet<String>(parameterNames(httpServletRequest))) {
				// The TreeSet sorts the names, so the attributes come out alphabetically;
				// getParameter gives the single value checkArguments has already ensured.
				requestEl.setAttribute(name, httpServletRequest.getParameter(name));
			}
			// The handler's element comes after responseDate and request, giving the envelope its
			// order.
			rootEl.addContent(handlers.get(verb).process(httpServletRequest));
		} catch (OaiRepositoryException e) {
			Element errorEl = new Element("error", OaiParameters.NAMESPACE_OAI);
			// The protocol error code comes from the exception; the message becomes the element's
			// text only when it is not null.
			errorEl.setAttribute("code", e.getErrorCode());
			if (e.getMessage() != null) {
				errorEl.setText(e.getMessage());
			}
			// A handler failure also lands here, after the arguments have already been echoed on
			// request; a failed check leaves request with no argument attributes.
			rootEl.addContent(errorEl);
		}
		return new Document(rootEl);
	}

	/**
	 * Returns the verb once it and its arguments are legal: each given once, none missing, none
	 * unknown, the exclusive one alone, the identifier an URI, the metadata format one that can be
	 * disseminated.
	 */
	private String checkArguments(HttpServletRequest request) throws OaiRepositoryException {
		// getParameterValues returns every value of verb, so a repeated verb is rejected like a
		// missing or unknown one; e.g. verb=ListSets&verb=Identify has length 2 and gives badVerb.
		String[] verbs = request.getParameterValues(VERB);
		if (verbs == null || verbs.length != 1 || !ARGUMENTS.containsKey(verbs[0])) {
			throw new OaiRepositoryException(OaiRepositoryException.BAD_VERB, "Illegal OAI verb");
		}
		String verb = verbs[0];
		String[][] arguments = ARGUMENTS.get(verb);
		List<String> names = parameterNames(request);
		// Each name must appear in one of the three rows and carry one value; e.g. ListSets with
		// identifier=x fails here with badArgument.
		for (String name : names) {
			if (!Arrays.asList(arguments[0]).contains(name) && !Arrays.asList(arguments[1]).contains(name)
					&& !Arrays.asList(arguments[2]).contains(name)) {
				throw new OaiRepositoryException(OaiRepositoryException.BAD_ARGUMENT, "Illegal argument: " + name);
			}
			if (request.getParameterValues(name).length > 1) {
				throw new OaiRepositoryException(OaiRepositoryException.BAD_ARGUMENT, "Repeated argument: " + name);
			}
		}
		// When the exclusive argument is present, any other argument beside it, e.g.
		// resumptionToken with metadataPrefix, is badArgument; alone, it returns the verb early
		// and skips the required-argument, identifier and format checks below.
		if (arguments[2].length > 0 && names.contains(arguments[2][0])) {
			if (names.size() > 1) {
				throw new OaiRepositoryException(OaiRepositoryException.BAD_ARGUMENT, arguments[2][0]
						+ " is an exclusive argument");
			}
			// A resumptionToken is never accepted for ListSets, since this repository gives its
			// set list in one reply.
			if ("ListSets".equals(verb)) {
				throw new OaiRepositoryException(OaiRepositoryException.BAD_RESUMPTION_TOKEN,
						"The list of sets is always complete");
			}
			return verb;
		}
		// A required argument that is missing or only whitespace fails the same way; hasText is
		// false for null, so GetRecord with identifier= gives "Missing argument: identifier".
		for (String name : arguments[0]) {
			if (!StringUtils.hasText(request.getParameter(name))) {
				throw new OaiRepositoryException(OaiRepositoryException.BAD_ARGUMENT, "Missing argument: " + name);
			}
		}
		String identifier = request.getParameter("identifier");
		// The identifier must look like a URI: a scheme starting with a letter, a colon, then at
		// least one character; e.g. "esg:ds1" passes and "ds1" gives idDoesNotExist. The optional
		// identifier of ListMetadataFormats is checked too.
		if (identifier != null && !identifier.matches("[A-Za-z][A-Za-z0-9+.-]*:.+")) {
			throw new OaiRepositoryIdDoesNotExistException("Not an identifier of this repository: " + identifier);
		}
		String metadataPrefix = request.getParameter(METADATA_PREFIX);
		// Only prefixes with a registered metadata handler pass; any other gives
		// cannotDisseminateFormat before a handler runs.
		if (metadataPrefix != null && !metadataFormats.contains(metadataPrefix)) {
			throw new OaiRepositoryException(OaiRepositoryException.CANNOT_DISSEMINATE_FORMAT,
					"Unsupported metadata format: " + metadataPrefix);
		}
		return verb;
	}

	/**
	 * The names of the request's arguments other than the verb.
	 */
	@SuppressWarnings("unchecked")
	private static List<String> parameterNames(HttpServletRequest request) {
		// The parameter map's keys are untyped, which is why the cast and the warning suppression
		// are needed; verb is left out because it is checked on its own and appears in no
		// ARGUMENTS row.
		List<String> names = new ArrayList<String>();
		for (Object name : request.getParameterMap().keySet()) {
			if (!VERB.equals(name)) {
				names.add((String) name);
			}
		}
		return names;
	}
}
