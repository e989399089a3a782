package eske.service.oai.repository.impl.triplestore;

import eske.model.query.OntoParsMap;
import eske.model.query.RDFparameters;
import eske.model.query.SemanticFacetsConfig;
import eske.model.query.Triple;
import eske.service.oai.OaiParameters;
import eske.service.oai.exceptions.OaiRepositoryException;
import eske.service.oai.exceptions.OaiRepositoryIdDoesNotExistException;
import eske.service.oai.repository.api.OaiIdentifierBuilder;
import eske.service.oai.repository.api.OaiMetadataHandlerManager;
import eske.service.oai.repository.impl.OaiIdentifierBuilderImpl;
import eske.service.query.api.QueryException;
import eske.service.query.impl.rdf.RDF;
import eske.service.query.impl.sesame.TripleStoreLanguageDriver;
import eske.utils.Epoch;

import java.nio.charset.Charset;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;
import java.util.TreeSet;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;

import org.jdom.Element;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

/**
 * The records of the repository are the datasets this gateway publishes: those copied into the
 * triple store from its database (they carry an esg:hasUUID), a deprecated one being a deleted
 * record. A record's identifier is its dataset's URI, its datestamp the dataset's
 * esg:hasLastUpdate, its sets the instances it links to along each setSpec's path. Lists are
 * ordered by URI and given pageSize records at a time; the resumption token carries the request's
 * arguments and the position of the next part.
 */
public abstract class TripleStoreAbstractListIdentifiersOrRecordsHandler extends
		AbstractTripleStoreOaiRepositoryRequestHandler {

	private static final String DATASET = "esg:Dataset";
	private static final Charset UTF8 = Charset.forName("UTF-8");

	private OaiMetadataHandlerManager metadataHandlerManager;

	private SemanticFacetsConfig config;

	private final OaiIdentifierBuilder identifierBuilder = new OaiIdentifierBuilderImpl();

	private int pageSize = 100;

	@Autowired
	public void setMetadataHandlerManager(
			@Qualifier("oaiMetadataHandlerManager") OaiMetadataHandlerManager metadataHandlerManager) {
		this.metadataHandlerManager = metadataHandlerManager;
	}

	@Autowired
	public void setConfig(@Qualifier("applicationQueryConfig") SemanticFacetsConfig config) {
		this.config = config;
	}

	/**
	 * The number of records (or headers) per response.
	 */
	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	/**
	 * The ListRecords (records true) or ListIdentifiers reply: a first part selected by
	 * metadataPrefix, from, until and set, or the part a resumption token points to.
	 */
	protected Element process(HttpServletRequest request, boolean records) throws ServletException,
			OaiRepositoryException {
		String token = request.getParameter("resumptionToken");
		// metadataPrefix, from, until, set, cursor
		String[] arguments = token != null ? decodeToken(token) : new String[] {
				request.getParameter("metadataPrefix"), request.getParameter("from"), request.getParameter("until"),
				request.getParameter("set"), "0" };
		int cursor;
		try {
			cursor = Integer.parseInt(arguments[4]);
		} catch (NumberFormatException e) {
			throw new OaiRepositoryException(OaiRepositoryException.BAD_RESUMPTION_TOKEN, "Illegal resumption token");
		}
		try {
			List<String> uris = selectRecords(arguments[1], arguments[2], arguments[3]);
			if (uris.isEmpty()) {
				throw new OaiRepositoryException(OaiRepositoryException.NO_RECORDS_MATCH, "No records match");
			}
			if (cursor >= uris.size()) {
				throw new OaiRepositoryException(OaiRepositoryException.BAD_RESUMPTION_TOKEN,
						"The list has changed; harvest it again");
			}
			Element rootEl = new Element(records ? "ListRecords" : "ListIdentifiers", OaiParameters.NAMESPACE_OAI);
			int end = Math.min(cursor + pageSize, uris.size());
			for (String uri : uris.subList(cursor, end)) {
				List<Triple> triples = tripleStoreService.executeStatementQuery(Triple.getInstance(uri, null, null));
				rootEl.addContent(records ? buildRecord(uri, triples, arguments[0]) : buildHeader(uri, triples));
			}
			if (cursor > 0 || end < uris.size()) {
				Element tokenEl = new Element("resumptionToken", OaiParameters.NAMESPACE_OAI);
				tokenEl.setAttribute("completeListSize", String.valueOf(uris.size()));
				tokenEl.setAttribute("cursor", String.valueOf(cursor));
				if (end < uris.size()) {
					arguments[4] = String.valueOf(end);
					tokenEl.setText(encodeToken(arguments));
				}
				rootEl.addContent(tokenEl);
			}
			return rootEl;
		} catch (QueryException e) {
			throw new ServletException(e.getMessage());
		}
	}

	/**
	 * The record of the dataset the identifier names.
	 */
	protected Element getRecord(String identifier, String metadataPrefix) throws ServletException,
			OaiRepositoryException {
		String uri = identifierBuilder.getRdfIdentifier(identifier);
		try {
			List<Triple> triples = tripleStoreService.executeStatementQuery(Triple.getInstance(uri, null, null));
			if (!hasValue(triples, RDF.RDF_TYPE, RDF.ESG_DATASET) || !hasValue(triples, RDF.ESG_HAS_UUID, null)) {
				throw new OaiRepositoryIdDoesNotExistException("Item not found: " + identifier);
			}
			return buildRecord(uri, triples, metadataPrefix);
		} catch (QueryException e) {
			throw new ServletException(e.getMessage());
		}
	}

	/**
	 * The header and, unless the record is deleted, the metadata written from the triples of the
	 * dataset and of the resources it links to.
	 */
	private Element buildRecord(String uri, List<Triple> triples, String metadataPrefix) throws QueryException,
			OaiRepositoryException {
		Element recordEl = new Element("record", OaiParameters.NAMESPACE_OAI);
		recordEl.addContent(buildHeader(uri, triples));
		List<Triple> all = new ArrayList<Triple>(triples);
		Set<String> linked = new HashSet<String>();
		for (Triple triple : triples) {
			if (!triple.isLiteral() && !RDF.RDF_TYPE.equals(triple.getPredicate()) && !uri.equals(triple.getValue())
					&& linked.add(triple.getValue())) {
				all.addAll(tripleStoreService.executeStatementQuery(Triple.getInstance(triple.getValue(), null, null)));
			}
		}
		Element metadata = metadataHandlerManager.toXML(uri, all, metadataPrefix, isDeleted(triples));
		if (metadata != null) {
			Element metadataEl = new Element("metadata", OaiParameters.NAMESPACE_OAI);
			metadataEl.addContent(metadata);
			recordEl.addContent(metadataEl);
		}
		return recordEl;
	}

	private Element buildHeader(String uri, List<Triple> triples) {
		Element headerEl = new Element("header", OaiParameters.NAMESPACE_OAI);
		if (isDeleted(triples)) {
			headerEl.setAttribute("status", "deleted");
		}
		Element identifierEl = new Element("identifier", OaiParameters.NAMESPACE_OAI);
		identifierEl.setText(identifierBuilder.getOaiIdentifier(uri));
		headerEl.addContent(identifierEl);
		Element datestampEl = new Element("datestamp", OaiParameters.NAMESPACE_OAI);
		datestampEl.setText(OaiParameters.UTC_DATETIME_FORMATTER.format(getDatestamp(getValue(triples,
				RDF.ESG_HAS_LAST_UPDATE))));
		headerEl.addContent(datestampEl);
		for (String setSpec : OaiParameters.SET_SPECS) {
			String property = getSetProperty(setSpec);
			for (Triple triple : triples) {
				if (property.equals(triple.getPredicate())) {
					Element setSpecEl = new Element("setSpec", OaiParameters.NAMESPACE_OAI);
					setSpecEl.setText(setSpec + ":" + getSetName(triple.getValue()));
					headerEl.addContent(setSpecEl);
				}
			}
		}
		return headerEl;
	}

	/**
	 * The URIs of the records in the window and set, in order.
	 */
	private List<String> selectRecords(String from, String until, String set) throws QueryException,
			OaiRepositoryException {
		Date fromDate = parseArgument(from, false);
		Date untilDate = parseArgument(until, true);
		if (fromDate != null && untilDate != null) {
			if (from.length() != until.length()) {
				throw new OaiRepositoryException(OaiRepositoryException.BAD_ARGUMENT,
						"from and until have different granularities");
			}
			if (fromDate.after(untilDate)) {
				throw new OaiRepositoryException(OaiRepositoryException.BAD_ARGUMENT, "from is after until");
			}
		}
		Set<String> members = set == null ? null : getSetMembers(set);
		TripleStoreLanguageDriver driver = tripleStoreService.getTripleStoreLanguageDriver();
		Set<String> uris = new TreeSet<String>();
		for (String[] stub : tripleStoreService.executeTupleQuery(driver.buildGetStubsQuery(DATASET), driver
				.getQueryLanguage(), false)) {
			String uri = OntoParsMap.decodeNamespace(stub[0]);
			Date datestamp = getDatestamp(stub[2]);
			if ((fromDate == null || !datestamp.before(fromDate)) && (untilDate == null || !datestamp.after(untilDate))
					&& (members == null || members.contains(uri))) {
				uris.add(uri);
			}
		}
		return new ArrayList<String>(uris);
	}

	/**
	 * The datasets in the set "setSpec:name": those linked by the setSpec's property to an
	 * instance of that name.
	 */
	private Set<String> getSetMembers(String set) throws QueryException {
		Set<String> members = new HashSet<String>();
		int i = set.indexOf(':');
		if (i > 0 && Arrays.asList(OaiParameters.SET_SPECS).contains(set.substring(0, i))) {
			for (Triple triple : tripleStoreService.executeStatementQuery(Triple.getInstance(null,
					getSetProperty(set.substring(0, i)), null))) {
				if (set.substring(i + 1).equals(getSetName(triple.getValue()))) {
					members.add(triple.getSubject());
				}
			}
		}
		return members;
	}

	/**
	 * The property that leads to the set instances: the last of the setSpec's path.
	 */
	private String getSetProperty(String setSpec) {
		List<String> path = config.getPath(setSpec);
		return OntoParsMap.decodeNamespace(path.get(path.size() - 2));
	}

	/**
	 * As in ListSets: the text after the '#' of the instance's URI.
	 */
	private static String getSetName(String uri) {
		return uri.substring(1 + uri.indexOf("#"));
	}

	private static boolean isDeleted(List<Triple> triples) {
		return hasValue(triples, RDF.OWL_VERSION_INFO, null);
	}

	/**
	 * Whether a triple has the predicate and (unless null) the value.
	 */
	private static boolean hasValue(List<Triple> triples, String predicate, String value) {
		for (Triple triple : triples) {
			if (predicate.equals(triple.getPredicate()) && (value == null || value.equals(triple.getValue()))) {
				return true;
			}
		}
		return false;
	}

	private static String getValue(List<Triple> triples, String predicate) {
		for (Triple triple : triples) {
			if (predicate.equals(triple.getPredicate())) {
				return triple.getValue();
			}
		}
		return null;
	}

	/**
	 * An xsd:dateTime of the triple store; the Epoch date when there is none.
	 */
	private static Date getDatestamp(String dateTime) {
		if (dateTime != null) {
			try {
				synchronized (RDFparameters.XSD_DATETIME_FORMATTER) {
					return RDFparameters.XSD_DATETIME_FORMATTER.parse(dateTime);
				}
			} catch (ParseException e) {
				// not a date: as none
			}
		}
		return Epoch.getDate();
	}

	/**
	 * A from or until argument, YYYY-MM-DD or YYYY-MM-DDThh:mm:ssZ (UTC); a day as until lasts to
	 * its end.
	 */
	private static Date parseArgument(String value, boolean until) throws OaiRepositoryException {
		if (value == null) {
			return null;
		}
		boolean day = value.matches("\\d{4}-\\d{2}-\\d{2}");
		if (!day && !value.matches("\\d{4}-\\d{2}-\\d{2}T\\d{2}:\\d{2}:\\d{2}Z")) {
			throw new OaiRepositoryException(OaiRepositoryException.BAD_ARGUMENT, "Illegal date: " + value);
		}
		SimpleDateFormat format = new SimpleDateFormat(day ? "yyyy-MM-dd" : "yyyy-MM-dd'T'HH:mm:ss'Z'");
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		format.setLenient(false);
		try {
			Date date = format.parse(value);
			return day && until ? new Date(date.getTime() + 24L * 3600 * 1000 - 1) : date;
		} catch (ParseException e) {
			throw new OaiRepositoryException(OaiRepositoryException.BAD_ARGUMENT, "Illegal date: " + value);
		}
	}

	/**
	 * The arguments joined by line feeds, in URL-safe Base64 (nulls as empty texts).
	 */
	private static String encodeToken(String[] arguments) {
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < arguments.length; i++) {
			text.append(i == 0 ? "" : "\n").append(arguments[i] == null ? "" : arguments[i]);
		}
		return Base64.getUrlEncoder().withoutPadding().encodeToString(text.toString().getBytes(UTF8));
	}

	private static String[] decodeToken(String token) throws OaiRepositoryException {
		String[] arguments;
		try {
			arguments = new String(Base64.getUrlDecoder().decode(token), UTF8).split("\n", -1);
		} catch (IllegalArgumentException e) {
			arguments = new String[0];
		}
		if (arguments.length != 5 || !arguments[4].matches("\\d+") || arguments[0].length() == 0) {
			throw new OaiRepositoryException(OaiRepositoryException.BAD_RESUMPTION_TOKEN, "Illegal resumption token");
		}
		for (int i = 1; i < 4; i++) {
			if (arguments[i].length() == 0) {
				arguments[i] = null;
			}
		}
		return arguments;
	}
}
