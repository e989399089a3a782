/*
 * Stores and queries RDF in a Sesame repository, converting between Triple objects and Sesame
 * statements. init must run first, because every operation gets its connection from connection(),
 * which fails while no repository is set. Each call opens its own connection and, for writes, its
 * own transaction, and close() rolls back whatever was left open. Stores kept in a directory are
 * shared between instances through two static maps with a user count, so only the last user's
 * shutdown stops the store.
 */
package eske.service.query.impl.sesame;

import eske.model.query.OntoParsMap;
import eske.model.query.RDFparameters;
import eske.model.query.SemanticFacetsConfig;
import eske.model.query.Triple;
import eske.model.query.TripleUtils;
import eske.service.query.api.QueryException;
import eske.service.query.api.TripleStoreService;
import eske.service.query.impl.rdf.RDF;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.openrdf.OpenRDFException;
import org.openrdf.model.BNode;
import org.openrdf.model.Literal;
import org.openrdf.model.Resource;
import org.openrdf.model.Statement;
import org.openrdf.model.URI;
import org.openrdf.model.Value;
import org.openrdf.model.ValueFactory;
import org.openrdf.query.BindingSet;
import org.openrdf.query.QueryLanguage;
import org.openrdf.query.TupleQuery;
import org.openrdf.query.TupleQueryResult;
import org.openrdf.repository.Repository;
import org.openrdf.repository.RepositoryConnection;
import org.openrdf.repository.RepositoryResult;
import org.openrdf.repository.sail.SailRepository;
import org.openrdf.rio.RDFFormat;
import org.openrdf.sail.inferencer.fc.ForwardChainingRDFSInferencer;
import org.openrdf.sail.memory.MemoryStore;
import org.springframework.core.io.DefaultResourceLoader;
import org.springframework.core.io.ResourceLoader;
import org.springframework.util.StringUtils;

/**
 * The triple store over a Sesame memory store with RDFS inference, kept in a directory when one
 * is set (in memory otherwise). The configured ontologies are loaded at init, each into its own
 * context so a later start replaces them. Resources may be given as full URIs or prefixed names;
 * statements come back with full URIs, tuple query rows with prefixed names (the known
 * namespaces) and literals as their plain text.
 */
public class SesameTripleStoreServiceImpl implements TripleStoreService {

	private static final Log LOG = LogFactory.getLog(SesameTripleStoreServiceImpl.class);

	/**
	 * Built from the facets config and only handed out by getTripleStoreLanguageDriver; nothing in
	 * this class queries through it.
	 */
	private final TripleStoreLanguageDriver driver;
	private final ResourceLoader resourceLoader = new DefaultResourceLoader();

	/**
	 * Both settings are read by init, so they must be set before it. clear also reloads the
	 * ontologies.
	 */
	private String dataDir;
	private List<String> ontologies = new ArrayList<String>();

	private Repository repository;

	/**
	 * Stores kept in a directory, shared by every context of this JVM that uses the directory
	 * (the directory is locked to one store), with the number of contexts using each.
	 */
	private static final Map<String, Repository> SHARED = new HashMap<String, Repository>();
	/**
	 * Only stores kept in a directory are entered here; an in-memory store has no count.
	 */
	private static final Map<Repository, Integer> USERS = new HashMap<Repository, Integer>();

	public SesameTripleStoreServiceImpl(SemanticFacetsConfig config) {
		this.driver = new SeRQLdriver(config);
	}

	/**
	 * The directory the store is kept in; blank keeps it in memory only.
	 */
	public void setDataDir(String dataDir) {
		this.dataDir = dataDir;
	}

	/**
	 * Locations (classpath: or file:) of the RDF/XML ontologies loaded at init.
	 */
	public void setOntologies(List<String> ontologies) {
		// The list is copied, so later changes to the caller's list do not change what init and
		// clear load. A null list throws here.
		this.ontologies = new ArrayList<String>(ontologies);
	}

	public synchronized void init() throws QueryException {
		// A second init on the same instance does nothing.
		if (repository != null)
			return;
		// With a directory the lock is the static map, so two instances on one directory cannot
		// both create a store. Paths are compared in absolute form.
		synchronized (StringUtils.hasText(dataDir) ? SHARED : this) {
			if (StringUtils.hasText(dataDir)) {
				Repository shared = SHARED.get(new File(dataDir).getAbsolutePath());
				// An instance joining an existing store only raises its user count and does not
				// load the ontologies again.
				if (shared != null) {
					USERS.put(shared, USERS.get(shared) + 1);
					repository = shared;
					return;
				}
			}
			MemoryStore store;
			if (StringUtils.hasText(dataDir)) {
				// A sync delay of 0 writes the persisted store to disk at each commit.
				store = new MemoryStore(new File(dataDir));
				store.setPersist(true);
				store.setSyncDelay(0);
			} else
				store = new MemoryStore();
			try {
				// RDFS inference runs on top of the store, so tuple queries with infer set also
				// see derived statements.
				Repository repo = new SailRepository(new ForwardChainingRDFSInferencer(store));
				repo.initialize();
				repository = repo;
				if (StringUtils.hasText(dataDir)) {
					SHARED.put(new File(dataDir).getAbsolutePath(), repo);
					USERS.put(repo, 1);
				}
				loadOntologies();
				LOG.info("Triple store started" + (StringUtils.hasText(dataDir) ? " in " + dataDir : " in memory"));
			} catch (OpenRDFException e) {
				throw new QueryException(e);
			}
		}
	}

	public void load(String fileName, String baseUri) throws QueryException {
		load(fileName, baseUri, null);
	}

	public void insert(List<Triple> triples) throws QueryException {
		RepositoryConnection con = connection();
		try {
			con.begin();
			// All the triples go in one transaction, so any failure before commit leaves none of
			// them, because close() rolls the batch back.
			for (Triple triple : triples)
				con.add(toStatement(con.getValueFactory(), triple));
			con.commit();
		} catch (OpenRDFException e) {
			throw new QueryException(e);
		} finally {
			close(con);
		}
	}

	/**
	 * Per subject: skipped when its new esg:hasLastUpdate is not after the stored one, or when the
	 * statements are the same as stored; otherwise its stored statements are replaced. Returns
	 * whether any subject was replaced.
	 */
	public boolean insertOrUpdate(List<Triple> triples) throws QueryException {
		// Triples are grouped by subject, so each subject is compared and replaced as a unit.
		Map<String, List<Triple>> bySubject = TripleUtils.groupBySubject(triples);
		boolean changed = false;
		RepositoryConnection con = connection();
		try {
			ValueFactory vf = con.getValueFactory();
			for (Map.Entry<String, List<Triple>> entry : bySubject.entrySet()) {
				Resource subject = toResource(vf, entry.getKey());
				// Text that fails to parse counts as no date, both for the stored value and for
				// the incoming triple whose predicate, with its prefix decoded, is
				// esg:hasLastUpdate.
				Date stored = getLastUpdate(con, subject);
				Date incoming = null;
				Set<Statement> statements = new HashSet<Statement>();
				for (Triple triple : entry.getValue()) {
					statements.add(toStatement(vf, triple));
					if (RDF.ESG_HAS_LAST_UPDATE.equals(OntoParsMap.decodeNamespace(triple.getPredicate())))
						incoming = parseDate(triple.getValue());
				}
				// A subject is skipped only when both dates are known and the new one is not
				// later: stored 10:00 with incoming 10:00 is skipped, while incoming 10:05 goes
				// on.
				if (stored != null && incoming != null && !incoming.after(stored))
					continue;
				// Compared as sets against the subject's explicit statements, so order and
				// duplicates do not matter.
				if (statements.equals(new HashSet<Statement>(statements(con, subject, null, null))))
					continue;
				// Each subject is replaced in its own transaction: all of its old statements are
				// removed, including ones the new set lacks, and then the new set is added.
				// Subjects committed before a failure stay committed.
				con.begin();
				con.remove(subject, null, null);
				con.add(statements);
				con.commit();
				changed = true;
			}
		} catch (OpenRDFException e) {
			throw new QueryException(e);
		} finally {
			close(con);
		}
		return changed;
	}

	/**
	 * Explicit statements only; a null part of the pattern matches anything.
	 */
	public List<Triple> executeStatementQuery(Triple pattern) throws QueryException {
		RepositoryConnection con = connection();
		try {
			ValueFactory vf = con.getValueFactory();
			// Each part is converted only when it is given. The object follows the pattern's type,
			// so a null type matches a URI or blank node and any other type matches a literal.
			Resource subject = pattern.getSubject() == null ? null : toResource(vf, pattern.getSubject());
			URI predicate = pattern.getPredicate() == null ? null : toURI(vf, pattern.getPredicate());
			Value object = pattern.getValue() == null ? null : toValue(vf, pattern.getValue(), pattern.getType());
			List<Triple> triples = new ArrayList<Triple>();
			for (Statement st : statements(con, subject, predicate, object))
				triples.add(toTriple(st));
			return triples;
		} catch (OpenRDFException e) {
			throw new QueryException(e);
		} finally {
			close(con);
		}
	}

	public List<String[]> executeTupleQuery(String query, String language, boolean infer) throws QueryException {
		// The name is upper-cased first, so sparql and SPARQL give the same language. The null
		// check turns a name Sesame does not know into a QueryException.
		QueryLanguage ql = QueryLanguage.valueOf(language.toUpperCase());
		if (ql == null)
			throw new QueryException("Unknown query language: " + language);
		RepositoryConnection con = connection();
		try {
			TupleQuery tupleQuery = con.prepareTupleQuery(ql, query);
			tupleQuery.setIncludeInferred(infer);
			TupleQueryResult result = tupleQuery.evaluate();
			try {
				// Each row follows the order of the binding names, and an unbound variable leaves
				// null in its slot.
				List<String> names = result.getBindingNames();
				List<String[]> rows = new ArrayList<String[]>();
				while (result.hasNext()) {
					BindingSet bindings = result.next();
					String[] row = new String[names.size()];
					for (int i = 0; i < row.length; i++) {
						Value value = bindings.getValue(names.get(i));
						row[i] = value == null ? null : toTupleString(value);
					}
					rows.add(row);
				}
				return rows;
			} finally {
				// The result is closed before the connection, including when reading it fails.
				result.close();
			}
		} catch (OpenRDFException e) {
			throw new QueryException("Query failed: " + query, e);
		} finally {
			close(con);
		}
	}

	public boolean exists(String resourceId) throws QueryException {
		RepositoryConnection con = connection();
		try {
			// True only when the resource is the subject of an explicit statement; appearing only
			// as an object does not count.
			return con.hasStatement(toResource(con.getValueFactory(), resourceId), null, null, false);
		} catch (OpenRDFException e) {
			throw new QueryException(e);
		} finally {
			close(con);
		}
	}

	/**
	 * Any owl:versionInfo marks a resource as deprecated.
	 */
	public boolean isDeprecated(String resourceId) throws QueryException {
		RepositoryConnection con = connection();
		try {
			ValueFactory vf = con.getValueFactory();
			return con.hasStatement(toResource(vf, resourceId), vf.createURI(RDF.OWL_VERSION_INFO), null, false);
		} catch (OpenRDFException e) {
			throw new QueryException(e);
		} finally {
			close(con);
		}
	}

	/**
	 * The esg:hasLastUpdate of the resource, or null.
	 */
	public Date getLastUpdate(String resourceId) throws QueryException {
		RepositoryConnection con = connection();
		try {
			return getLastUpdate(con, toResource(con.getValueFactory(), resourceId));
		} catch (OpenRDFException e) {
			throw new QueryException(e);
		} finally {
			close(con);
		}
	}

	/**
	 * Removes the statements about the resource (as subject).
	 */
	public void remove(String resourceId) throws QueryException {
		removeAsSubject(resourceId);
	}

	public void removeAsSubject(String resourceId) throws QueryException {
		// Positions are 0 for subject, 1 for predicate and 2 for object, as removeMatching reads
		// them.
		removeMatching(resourceId, 0);
	}

	public void removeAsPredicate(String resourceId) throws QueryException {
		removeMatching(resourceId, 1);
	}

	public void removeAsObject(String resourceId) throws QueryException {
		removeMatching(resourceId, 2);
	}

	/**
	 * Removes every statement the resource takes part in, in any position.
	 */
	public void erase(String resourceId) throws QueryException {
		// These are three separate transactions, so the subject removal stays committed even if a
		// later step fails.
		removeMatching(resourceId, 0);
		removeMatching(resourceId, 1);
		removeMatching(resourceId, 2);
	}

	/**
	 * Removes the statements matching the triple; null parts match anything.
	 */
	public void remove(Triple triple) throws QueryException {
		RepositoryConnection con = connection();
		try {
			ValueFactory vf = con.getValueFactory();
			con.begin();
			// Null parts are wildcards, so a triple with all three parts null removes every
			// statement.
			con.remove(triple.getSubject() == null ? null : toResource(vf, triple.getSubject()),
					triple.getPredicate() == null ? null : toURI(vf, triple.getPredicate()),
					triple.getValue() == null ? null : toValue(vf, triple.getValue(), triple.getType()));
			con.commit();
		} catch (OpenRDFException e) {
			throw new QueryException(e);
		} finally {
			close(con);
		}
	}

	/**
	 * Marks the resource deprecated: its owl:versionInfo becomes "Deprecated".
	 */
	public void deprecate(String resourceId) throws QueryException {
		RepositoryConnection con = connection();
		try {
			ValueFactory vf = con.getValueFactory();
			Resource subject = toResource(vf, resourceId);
			URI versionInfo = vf.createURI(RDF.OWL_VERSION_INFO);
			con.begin();
			// The old values are removed first so that only one remains, and both steps share one
			// transaction.
			con.remove(subject, versionInfo, null);
			con.add(subject, versionInfo, vf.createLiteral(RDF.VERSION_DEPRECATED));
			con.commit();
		} catch (OpenRDFException e) {
			throw new QueryException(e);
		} finally {
			close(con);
		}
	}

	/**
	 * Removes every statement, then loads the configured ontologies again, so the store stays
	 * queryable.
	 */
	public void clear() throws QueryException {
		RepositoryConnection con = connection();
		try {
			// Clearing without a context empties every context, including the ontology contexts,
			// which is why the ontologies are loaded again after it.
			con.clear();
		} catch (OpenRDFException e) {
			throw new QueryException(e);
		} finally {
			close(con);
		}
		loadOntologies();
	}

	public synchronized void shutdown() throws QueryException {
		if (repository == null)
			return;
		synchronized (SHARED) {
			// If another instance still holds the store, this instance only gives up its share.
			// The last holder, or an in-memory store with no count, is unregistered and shut down.
			Integer users = USERS.get(repository);
			if (users != null && users > 1) {
				USERS.put(repository, users - 1);
				repository = null;
				return;
			}
			USERS.remove(repository);
			// The entry is removed by value because the instance does not keep its path key.
			SHARED.values().remove(repository);
		}
		try {
			repository.shutDown();
			repository = null;
		} catch (OpenRDFException e) {
			throw new QueryException(e);
		}
	}

	public TripleStoreLanguageDriver getTripleStoreLanguageDriver() {
		return driver;
	}

	/**
	 * Each location also names its own context, so loading the same location again replaces only
	 * what it loaded before.
	 */
	private void loadOntologies() throws QueryException {
		for (String location : ontologies)
			load(location, null, location);
	}

	/**
	 * Loads an RDF file (format from its extension, RDF/XML by default); with a context, the
	 * statements of that context are replaced.
	 */
	private void load(String fileName, String baseUri, String context) throws QueryException {
		org.springframework.core.io.Resource resource = resourceLoader.getResource(fileName);
		// A name the loader cannot resolve to an existing resource is tried again as a file path.
		if (!resource.exists())
			resource = resourceLoader.getResource("file:" + fileName);
		// The format follows the extension, so a .ttl name is read as Turtle, and any unknown
		// extension is read as RDF/XML.
		RDFFormat format = RDFFormat.forFileName(fileName, RDFFormat.RDFXML);
		RepositoryConnection con = connection();
		try {
			InputStream in = resource.getInputStream();
			try {
				// Relative URIs in the file resolve against the given base, or else against the
				// resource's own URL.
				String base = baseUri != null ? baseUri : resource.getURL().toString();
				con.begin();
				if (context == null)
					con.add(in, base, format);
				else {
					// The context is cleared and refilled in one transaction, so a file that fails
					// to parse leaves the old statements in place once close() rolls back.
					URI ctx = con.getValueFactory().createURI("urn:eske:ontology:" + context);
					con.clear(ctx);
					con.add(in, base, format, ctx);
				}
				con.commit();
			} finally {
				in.close();
			}
			LOG.debug("Loaded " + fileName);
		} catch (IOException e) {
			throw new QueryException("Cannot read " + fileName, e);
		} catch (OpenRDFException e) {
			throw new QueryException("Cannot load " + fileName, e);
		} finally {
			close(con);
		}
	}

	private void removeMatching(String resourceId, int position) throws QueryException {
		RepositoryConnection con = connection();
		try {
			ValueFactory vf = con.getValueFactory();
			con.begin();
			// The object is matched as a URI or blank node, never as a literal with the same text.
			if (position == 0)
				con.remove(toResource(vf, resourceId), null, null);
			else if (position == 1)
				con.remove((Resource) null, toURI(vf, resourceId), null);
			else
				con.remove((Resource) null, null, toResource(vf, resourceId));
			con.commit();
		} catch (OpenRDFException e) {
			throw new QueryException(e);
		} finally {
			close(con);
		}
	}

	private Date getLastUpdate(RepositoryConnection con, Resource subject) throws OpenRDFException {
		List<Statement> list = statements(con, subject, con.getValueFactory().createURI(RDF.ESG_HAS_LAST_UPDATE), null);
		// Only the first stored value is read.
		return list.isEmpty() ? null : parseDate(list.get(0).getObject().stringValue());
	}

	private static Date parseDate(String text) {
		if (text == null)
			return null;
		try {
			// The formatter is shared with the serializers, which also lock on it when formatting,
			// so parsing and formatting never use it at the same time.
			synchronized (RDFparameters.XSD_DATETIME_FORMATTER) {
				return RDFparameters.XSD_DATETIME_FORMATTER.parse(text);
			}
		} catch (ParseException e) {
			return null;
		}
	}

	private static List<Statement> statements(RepositoryConnection con, Resource s, URI p, Value o) throws OpenRDFException {
		// Explicit statements only, read fully into a list so the result is closed before the
		// caller uses them.
		RepositoryResult<Statement> result = con.getStatements(s, p, o, false);
		try {
			List<Statement> list = new ArrayList<Statement>();
			while (result.hasNext())
				list.add(result.next());
			return list;
		} finally {
			result.close();
		}
	}

	private RepositoryConnection connection() throws QueryException {
		// Every operation fails here before init, or after this instance has shut down.
		if (repository == null)
			throw new QueryException("The triple store is not started");
		try {
			return repository.getConnection();
		} catch (OpenRDFException e) {
			throw new QueryException(e);
		}
	}

	private static void close(RepositoryConnection con) {
		try {
			// A transaction left open by a failure before commit is rolled back here. A failure to
			// close is only logged, so it does not hide the exception already thrown.
			if (con.isActive())
				con.rollback();
			con.close();
		} catch (OpenRDFException e) {
			LOG.warn("Cannot close a triple store connection", e);
		}
	}

	private static Statement toStatement(ValueFactory vf, Triple triple) {
		return vf.createStatement(toResource(vf, triple.getSubject()), toURI(vf, triple.getPredicate()),
				toValue(vf, triple.getValue(), triple.getType()));
	}

	/**
	 * The statement as a triple: full URIs, blank nodes as "_:id", a literal's datatype with its
	 * known namespace as prefix.
	 */
	public static Triple toTriple(Statement st) {
		// Blank nodes keep the "_:" prefix that toResource reads, so a returned subject can be
		// passed back in.
		String subject = toStatementString(st.getSubject());
		String predicate = st.getPredicate().stringValue();
		Value object = st.getObject();
		if (object instanceof Literal) {
			URI datatype = ((Literal) object).getDatatype();
			// The datatype is given in prefixed form, like the xsd:dateTime the serializers write,
			// and a literal without a datatype gets a null type.
			return Triple.getLiteralInstance(subject, predicate, object.stringValue(),
					datatype == null ? null : OntoParsMap.encodeNamespace(datatype.stringValue()));
		}
		return Triple.getInstance(subject, predicate, toStatementString(object));
	}

	private static String toStatementString(Value value) {
		return value instanceof BNode ? "_:" + value.stringValue() : value.stringValue();
	}

	private static String toTupleString(Value value) {
		// Tuple rows give URIs in prefixed form, while toTriple keeps them full.
		if (value instanceof URI)
			return OntoParsMap.encodeNamespace(value.stringValue());
		return toStatementString(value);
	}

	/**
	 * An id starting with "_:" becomes a blank node whose id is the rest of the string; any other
	 * id becomes a URI.
	 */
	private static Resource toResource(ValueFactory vf, String id) {
		if (id.startsWith("_:"))
			return vf.createBNode(id.substring(2));
		return toURI(vf, id);
	}

	private static URI toURI(ValueFactory vf, String id) {
		// Angle brackets around an id are stripped and then a known prefix is expanded, so
		// <esg:hasTopic> and esg:hasTopic give the same URI.
		String uri = id.startsWith("<") && id.endsWith(">") ? id.substring(1, id.length() - 1) : id;
		return vf.createURI(OntoParsMap.decodeNamespace(uri));
	}

	private static Value toValue(ValueFactory vf, String value, String type) {
		// A null type means a resource and Triple.LITERAL a plain literal. Any other type is a
		// datatype URI, given either in full or with a prefix.
		if (type == null)
			return toResource(vf, value);
		if (Triple.LITERAL.equals(type))
			return vf.createLiteral(value);
		return vf.createLiteral(value, toURI(vf, type));
	}
}
