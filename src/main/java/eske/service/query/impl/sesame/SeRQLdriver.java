/*
 * Builds SeRQL query strings for a triple store from URIs, facet paths and constraint maps. Each
 * builder writes path expressions of the form {subject} property {object} through appendTriple,
 * which also records a USING NAMESPACE declaration for every new prefix in a separate buffer. That
 * buffer is appended last, so declarations always follow the body. Filters collect in WHERE
 * buffers filled by the appendWhereClause overloads. buildSimpleQuery can fork bodies and WHERE
 * buffers into variants joined with UNION, and buildCompositeQuery nests an earlier query as a
 * subquery.
 */
package eske.service.query.impl.sesame;

import eske.model.query.OntoParsMap;
import eske.model.query.RDFparameters;
import eske.model.query.SemanticFacetsConfig;
import eske.service.query.api.QueryException;
import eske.utils.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.lang.WordUtils;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.util.Assert;

class SeRQLdriver implements TripleStoreLanguageDriver {
    /**
     * Supplies the property path for each facet key; only buildSimpleQuery reads it.
     */
    private SemanticFacetsConfig config;
    
    SeRQLdriver(@Qualifier("applicationQueryConfig") SemanticFacetsConfig config) {
        this.config = config;
    }

    @Override
    public String getQueryLanguage() {
        return "SERQL";
    }

    @Override
    public String buildGetClassesQuery() {
        return "SELECT class FROM {class} rdf:type {owl:Class}";
    }

    @Override
    public String buildGetLabelAndCommentQuery(String resourceUri) {
        String uri = OntoParsMap.encodeNamespace(resourceUri);
        StringBuilder query = new StringBuilder();
        // The comment pattern is bracketed as optional, so a resource without rdfs:comment still
        // returns its label with comm unbound, while a resource without a label returns no row.
        query.append(("SELECT lab, comm FROM {" + uri + "} rdfs:label {lab}, [{" + uri + "} rdfs:comment {comm}]"));
        appendNamespaceDeclaration(uri, query);
        return query.toString();
    }

    @Override
    public String buildGetStubsQuery(String classUri) {
        StringBuilder query = new StringBuilder();
        StringBuilder queryNs = new StringBuilder();
        // uuid is required while lastUpdate and version are optional, so instances lacking
        // esg:hasUUID are not listed; prefixes from the triples are declared before the class's
        // own prefix.
        query.append(("SELECT distinct instance, uuid, lastUpdate, version FROM {instance} rdf:type {" + classUri + "}"));
        appendTriple("instance", "esg:hasUUID", "uuid", query, queryNs, false);
        appendTriple("instance", "esg:hasLastUpdate", "lastUpdate", query, queryNs, true);
        appendTriple("instance", "owl:versionInfo", "version", query, queryNs, true);
        appendNamespaceDeclaration(classUri, queryNs);
        return query.append(queryNs).toString();
    }
    
    @Override
    public String buildGetIndividualStubQuery(String individualUri) {
        String uri = OntoParsMap.encodeNamespace(individualUri);
        StringBuilder query = new StringBuilder();
        // Only rdf:type is mandatory; the other patterns are optional groups, and LIMIT 1 returns
        // a single row even when the individual has several types or values.
        query.append("SELECT type, uuid, lastUpdate, version FROM")
        .append((" {" + uri + "} " + "rdf:type" + " {type}"))
        .append((", [{" + uri + "} " + "esg:hasUUID" + " {uuid}]"))
        .append((", [{" + uri + "} " + "esg:hasLastUpdate" + " {lastUpdate}]"))
        .append((", [{" + uri + "} " + "owl:versionInfo" + " {version}] LIMIT 1"));
        appendNamespaceDeclaration(uri, query);
        return query.toString();
    }

    /**
     * Selects instances reached through the second-to-last element of path from subjects of the
     * third-to-last type, filtered by constraints inside a nested subquery; path therefore needs
     * at least three elements, e.g. [esg:Dataset, esg:hasTopic, esg:Topic] gives subject variable
     * dataset and property esg:hasTopic.
     */
    @Override
    public String buildGetInstancesQuery(String instanceType, List<String> path, Collection<List<String>> constraints) {
        StringBuilder query = new StringBuilder();
        StringBuilder queryWhere = new StringBuilder();
        StringBuilder queryNs = new StringBuilder();
        String instance = "instance";
        query.append("SELECT DISTINCT ").append(instance).append(", lab, comm FROM");
        // owl:Thing matches any instance, so no type pattern is added for it and the subject link
        // becomes the first pattern after FROM.
        if (!instanceType.equals("owl:Thing")) {
            appendTriple("instance", "rdf:type", instanceType, query, queryNs, false);
        }
        String prop = path.get(path.size()-2);
        String subjType = path.get(path.size()-3);
        String subj = getVariableName(subjType);
        appendTriple(subj, prop, "instance", query, queryNs, false);
        appendNamespaceDeclaration(instanceType, queryNs);
        appendTriple("instance", "rdfs:label", "lab", query, queryNs, true);
        appendTriple("instance", "rdfs:comment", "comm", query, queryNs, true);
        // The subquery selects the subject variable with its own type and constraint patterns;
        // queryWhere closes inside its parentheses, and queryNs follows the closing parenthesis so
        // declarations stay at the very end.
        query.append(" WHERE ").append(subj).append(" IN ");
        query.append("(SELECT ").append(subj).append(" FROM");
        appendTriple(subj, "rdf:type", subjType, query, queryNs, false);
        if (constraints!=null)
        for (List<String> constraint : constraints) {
            // Each constraint list carries the property at index 1 and the value at index 2; a NOT
            // BOUND value adds an optional pattern bound to the variable version plus a NOT BOUND
            // filter, any other value becomes a required object.
            prop = constraint.get(1);
            String val = constraint.get(2);
            if (val.equalsIgnoreCase("NOT BOUND")) {
                String object = "version";
                appendTriple(subj, prop, object, query, queryNs, true);
                appendWhereClause(object, Arrays.asList(val), queryWhere);
            } else {
                appendTriple(subj, prop, val, query, queryNs, false);
            }
        }
        query.append(queryWhere);
        query.append(")");
        return query.append(queryNs).toString();
    }
    
    @Override
    public String buildGetPropertyValuesQuery(String subject, String property, String valueType) {
        StringBuilder query = new StringBuilder();
        query.append("SELECT value, lab, comm ")
        .append("FROM {" + subject + "} " + property + " {value}")
        .append(", {value} rdf:type {" + valueType + "}")
        .append(", [{value} rdfs:label {lab}]")
        .append(", [{value} rdfs:comment {comm}]");
        // Namespace declarations go straight into the query buffer here; each call checks that
        // buffer, so a prefix shared by subject, property and value type is declared once.
        appendNamespaceDeclaration(subject, query);
        appendNamespaceDeclaration(property, query);
        appendNamespaceDeclaration(valueType, query);
        return query.toString();
    }

    /**
     * Declares the prefix before the first colon unless it is http (a full URI), one of the
     * built-in rdf, rdfs, owl or serql prefixes, or already present as 'prefix = ' in the buffer.
     * The first declaration opens USING NAMESPACE and later ones are comma-separated; e.g.
     * 'esg:Dataset' then 'esg:hasTopic' into an empty buffer yield a single esg declaration. A
     * name without a colon, such as a variable, or with a colon at index 0, adds nothing.
     */
    private static void appendNamespaceDeclaration(String uri, StringBuilder query) {
        if (uri.indexOf(':')>0) {
            String ns = uri.substring(0, uri.indexOf(':'));
            if (!"http".equals(ns)
                && !"rdf".equals(ns)
                && !"rdfs".equals(ns)
                && !"owl".equals(ns)
                && !"serql".equals(ns)
                && query.indexOf(ns+" = ") < 0)
            if (query.indexOf("USING NAMESPACE") >= 0) {
                query.append(", " + ns + " = <" + OntoParsMap.getNamespace(ns) + ">");
            } else {
                query.append(" USING NAMESPACE " + ns + " = <" + OntoParsMap.getNamespace(ns) + ">");
            }
        }
    }

    /**
     * Appends the same pattern to every body variant, so copies forked by buildSimpleQuery keep
     * receiving the later constraints.
     */
    private static void appendTriple(String subj, String prop, String obj, List<StringBuilder> queries, StringBuilder queryNs, boolean optional) {
        for (StringBuilder query : queries) {
            appendTriple(subj, prop, obj, query, queryNs, optional);
        }
    }
    
    /**
     * A comma separates patterns only when the buffer already ends with one ('}' or '}]'); after
     * FROM or a subquery's FROM a space is used instead. Optional patterns are wrapped in
     * brackets, e.g. ", [{instance} owl:versionInfo {version}]".
     */
    private static void appendTriple(String subj, String prop, String obj, StringBuilder query, StringBuilder queryNs, boolean optional) {
        query
        .append(!(query.toString().endsWith("}") || query.toString().endsWith("}]")) ? " " : ", ")
        .append(optional ? "[" : "")
        .append("{" + subj + "} " + prop + " {" + obj + "}")
        .append(optional ? "]" : "");
        appendNamespaceDeclaration(subj, queryNs);
        appendNamespaceDeclaration(prop, queryNs);
        appendNamespaceDeclaration(obj, queryNs);
    }

    /**
     * Adds the same text filter to every WHERE variant so each UNION branch enforces it.
     */
    private static void appendWhereClause(String obj, List values, List<StringBuilder> queryWheres) {
        for (StringBuilder queryWhere : queryWheres) {
            appendWhereClause(obj, values, queryWhere);
        }
    }
    
    /**
     * Starts with WHERE for an empty buffer and AND otherwise, so successive constraints are
     * conjoined. Each value is split on whitespace and every word becomes a case-insensitive
     * substring match, all ANDed; e.g. obj text1 with ['sea ice'] gives WHERE (text1 LIKE "*sea*"
     * IGNORE CASE AND text1 LIKE "*ice*" IGNORE CASE). A NOT BOUND value becomes NOT BOUND (obj)
     * instead.
     */
    private static void appendWhereClause(String obj, List values, StringBuilder queryWhere) {
        queryWhere.append(queryWhere.length()==0 ? " WHERE (" : " AND (");
        boolean first = true;
        for (int j = 0; j < values.size(); j++) {
			String value = (String) values.get(j);
			if (!value.equalsIgnoreCase("NOT BOUND")) {
		        String[] vparts = value.split("\\s+");
		        for (int jj = 0; jj < vparts.length; jj++) {
		            String _value = vparts[jj];
		            if (!first) queryWhere.append(" AND ");
		            first = false;
		            queryWhere.append(obj + " LIKE ")
		            .append("\"")
		            .append("*")
		            .append(escapeLiteral(_value))
		            .append("*")
		            .append("\"")
		            .append(" IGNORE CASE");
		        }
			} else {
				if (!first) queryWhere.append(" AND ");
				first = false;
				queryWhere.append("NOT BOUND (").append(obj).append(")");
			}
		}
        queryWhere.append(")");
    }
    
    private static void appendWhereClause(String obj, String operation, List values, String valueType, List<StringBuilder> queryWheres) throws QueryException {
        for (StringBuilder queryWhere : queryWheres) {
            appendWhereClause(obj, operation, values, valueType, queryWhere);
        }
    }
    
    /**
     * Writes obj, the operator and a typed literal for each value, ANDed; e.g. x1, >=, ['10'],
     * xsd:float gives WHERE (x1 >= "10"^^xsd:float). Any exception, including a date parse
     * failure, is rethrown as QueryException.
     */
    private static void appendWhereClause(String obj, String operation, List values, String valueType, StringBuilder queryWhere) throws QueryException {
        try {
            queryWhere.append(queryWhere.length()==0 ? " WHERE (" : " AND (");
            for (int j = 0; j < values.size(); j++) {
    			String value = (String) values.get(j);
    			if (j>0) queryWhere.append(" AND ");
    			queryWhere.append(obj + " ").append(operation).append(" \"");
    	        if ("xsd:dateTime".equals(valueType)) {
                    // Date values are parsed with the date formatter and rewritten in dateTime
                    // form; both shared static formatters are used inside one lock.
                    synchronized (RDFparameters.XSD_DATETIME_FORMATTER) {
                        Date date = RDFparameters.XSD_DATE_FORMATTER.parse(value);
                        queryWhere.append(RDFparameters.XSD_DATETIME_FORMATTER.format(date));
                    }
    	        } else {
    	            queryWhere.append(escapeLiteral(value));
    	        }
    	        queryWhere.append("\"^^").append(valueType);
    		}
            queryWhere.append(")");
        } catch (Exception e) {
            throw new QueryException(e);
        }
    }
    
    /**
     * Backslashes are doubled before quotes are escaped, so the backslash added before a quote is
     * not doubled again: a"b becomes a\"b and a\b becomes a\\b.
     */
    private static String escapeLiteral(String value) {
        return value.replace("\\", "\\\\").replace("\"", "\\\"");
    }

    /**
     * Derives a query variable from a type or property name: the text after the first 'has', else
     * after the first colon, lowercased; a name with neither gets a trailing underscore. E.g.
     * 'esg:hasTopic' gives topic, 'esg:Dataset' gives dataset, 'Project' gives project_. The
     * results datatype and context are replaced by datatyp and ctxt.
     */
    private static String getVariableName(String property) {
        String variableName = "";
        if (property.indexOf("has")>=0) {
             variableName = property.substring(property.indexOf("has")+3).toLowerCase(Locale.US);
        } else if (property.indexOf(':')>=0) {
            variableName = property.substring(property.indexOf(':')+1).toLowerCase(Locale.US);
        } else variableName = property.toLowerCase(Locale.US) + "_";
        if (variableName.equalsIgnoreCase("datatype")) variableName = "datatyp"; 
        else if (variableName.equalsIgnoreCase("context")) variableName = "ctxt";
        return StringUtils.unCapitalize(variableName);
    }

    
    /**
     * Builds a query for resources of resultType filtered by facet key and values. Each key's
     * configured path alternates types and properties; intermediate steps chain through variables
     * named by getVariableName, and the terminal object type picks the filter: text match for
     * xsd:string, comparison for xsd:float and xsd:dateTime, equality for xsd:boolean, and
     * required patterns otherwise. The result variable is the lowercased local name of resultType,
     * e.g. dataset for esg:Dataset.
     */
    @Override
    public String buildSimpleQuery(String resultType, Map<String, List<String>> constraints, int limit, int offset, boolean sameAs) throws QueryException {
        String result = OntoParsMap.toLocalName(resultType).toLowerCase(Locale.ENGLISH);
        List<StringBuilder> queries = new ArrayList<StringBuilder>();
        queries.add(new StringBuilder());
        List<StringBuilder> queryWheres = new ArrayList<StringBuilder>();
        queryWheres.add(new StringBuilder());
        StringBuilder queryNs = new StringBuilder();
        queries.get(0).append("SELECT DISTINCT ").append(result);
        if (sameAs) queries.get(0).append(", sameAs");
        queries.get(0).append(" FROM")
            .append(" {" + result + "} " + "rdf:type" +" {" + resultType + "}");
        if (sameAs) queries.get(0).append(", [{" + result + "} " + "owl:sameAs" + " {sameAs}]");
        appendNamespaceDeclaration(resultType, queryNs);
        // num counts constraint keys so each key's object variables (text1, x2, t3, bool4) get
        // distinct names.
        int num = 0;
        for (String fkey : constraints.keySet()) {
            num++;
            List<String> fvalues = constraints.get(fkey);
            // Spring's Assert throws IllegalArgumentException for a key with no configured path.
            Assert.isTrue(config.getPath(fkey)!=null, "Invalid constraint key: " + fkey);
            List<String> fpath = config.getPath(fkey);
            String subj = result;
            String prop = "";
            String obj = "";
            // Properties sit at odd indices; e.g. [esg:Dataset, esg:hasProject, esg:Project,
            // esg:hasName, xsd:string] first adds {dataset} esg:hasProject {project}, then treats
            // esg:hasName as terminal with object type xsd:string.
            for (int i = 1; i < fpath.size() - 1; i+=2) {
                prop = fpath.get(i);
                if (i < fpath.size()-2) { // intermediate path
                    obj = getVariableName(fpath.get(i+1));
                    appendTriple(subj, prop, obj, queries, queryNs, false);
                    subj = obj;
                } else { // terminal
                    String objType = fpath.get(i+1);
                    if ("xsd:string".equalsIgnoreCase(objType)) {
                    	// ANY_TEXT forks the first body: that copy matches a literal on any
                    	// property of the subject (property variable textp<num>), while the new
                    	// copy matches it one hop away, through anyproperty and anyobject. The
                    	// text and isLiteral filters go into every WHERE variant, and the final
                    	// UNION combines both bodies.
                    	if ("ANY_TEXT".equalsIgnoreCase(prop)) {
                    		StringBuilder query1 = queries.get(0);
                    		StringBuilder query2 = new StringBuilder(query1);
                    		queries.add(query2);
                    		obj = "text" + num;
                    		String textp = "textp" + num;
                            appendTriple(subj, textp, obj, query1, queryNs, false);
                        	appendWhereClause(obj, fvalues, queryWheres);
                        	for (StringBuilder queryWhere : queryWheres) {
                                queryWhere.append(" AND isLiteral(").append(obj).append(")");
                        	}
                        	appendTriple(subj, "anyproperty", "anyobject", query2, queryNs, false);
                            appendTriple("anyobject", textp, obj, query2, queryNs, false);
                    	} else {
	                    	// The version pattern is optional so that a NOT BOUND value can select
	                    	// resources that have no version at all.
	                    	if ("owl:versionInfo".equalsIgnoreCase(prop)) {
	                    		obj = "version";
	                    		appendTriple(subj, prop, obj, queries, queryNs, true);
	                    		appendWhereClause(obj, fvalues, queryWheres);
	                        } else {
	                            obj = "text" + num;
	                            appendTriple(subj, prop, obj, queries, queryNs, false);
	                        	appendWhereClause(obj, fvalues, queryWheres);
	                    	}
                    	}
                    }
                    else if ("xsd:float".equalsIgnoreCase(objType)) {
                    	obj = "x" + num;
                    	appendTriple(subj, prop, obj, queries, queryNs, false);
                        String operation = getOperation(fkey);
                        // For these two keys with two values, the comparison is split across WHERE
                        // variants, first value in one and second in the other, so the UNION
                        // returns resources matching either. A second variant left by the other
                        // key is reused rather than adding a third.
                        if ((fkey.equals("hasEastLimitGreaterOrEqual") ||
                                fkey.equals("hasWestLimitLessOrEqual")) &&
                                fvalues.size() == 2) {
                            StringBuilder where1 = queryWheres.get(0);
                            StringBuilder where2 = (queryWheres.size() == 2)?
                                    queryWheres.get(1):
                                        new StringBuilder(where1);
                            if (queryWheres.size() == 1) queryWheres.add(where2);
                            appendWhereClause(obj, operation, fvalues.subList(0,1), "xsd:float", where1);
                            appendWhereClause(obj, operation, fvalues.subList(1,2), "xsd:float", where2);
                        } else {
                            appendWhereClause(obj, operation, fvalues, "xsd:float", queryWheres);
                        }
                    }
                    else if ("xsd:dateTime".equalsIgnoreCase(objType)) {
                        obj = "t" + num;
                        appendTriple(subj, prop, obj, queries, queryNs, false);
                        String operation = getOperation(fkey);
                        appendWhereClause(obj, operation, fvalues, "xsd:dateTime",queryWheres);
                    }
                    else if ("xsd:boolean".equalsIgnoreCase(objType)) {
                        obj = "bool" + num;
                        appendTriple(subj, prop, obj, queries, queryNs, false);
                        String operation = "=";
                        appendWhereClause(obj, "=", fvalues, "xsd:boolean", queryWheres);
                    }
                    else for (int j = 0; j < fvalues.size(); j++) {
                        String value = fvalues.get(j);
                        if (isOwlClass(value)) {
                            obj = getVariableName(fpath.get(i+1));
                            appendTriple(subj, prop, obj, queries, queryNs, false);
                            appendTriple(obj, "rdf:type", value, queries, queryNs, false);
                        } else {
                            appendTriple(subj, prop, value, queries, queryNs, false);
                        }
                    }
                }
            }
        }
        // Every body is paired with every WHERE variant and joined with UNION; e.g. two bodies and
        // two WHERE buffers give four SELECTs, followed once by the namespace declarations.
        StringBuilder query = new StringBuilder();
        for (StringBuilder _query : queries) {
        	for (StringBuilder queryWhere : queryWheres) {
	            query.append(query.length() ==0 ? "" : " UNION ");
	            query.append(_query.toString()).append(queryWhere);
			}
		}
        return query.append(queryNs).toString();
    }
    
    /**
     * Wraps an earlier query as a subquery and walks path from that query's result variable to a
     * variable for path's last type. innerQuery must contain ' USING NAMESPACE': the text before
     * it becomes the subquery, and its declarations are kept and extended with the path's
     * prefixes.
     */
    @Override
    public String buildCompositeQuery(List<String> path, String innerQuery, boolean flag) throws QueryException {
        String objectType = path.get(path.size()-1);
        String object = getVariableName(objectType);
        
        int index = innerQuery.indexOf(" USING NAMESPACE");
        StringBuilder queryWhere = new StringBuilder(innerQuery.substring(0, index));
        StringBuilder queryNs = new StringBuilder(innerQuery.substring(index));
        for (String uri : path) {
            appendNamespaceDeclaration(uri, queryNs);
        }
        
        // The inner result variable is read between 'SELECT DISTINCT ' and the first ' FROM', e.g.
        // dataset from 'SELECT DISTINCT dataset FROM ...'; flag adds it to this query's selection.
        String product = innerQuery.substring("SELECT DISTINCT ".length(), innerQuery.indexOf(" FROM")).trim();
        StringBuilder query = new StringBuilder();
        query.append("SELECT DISTINCT ").append(object).append((flag ? ", " + product : "")).append(" FROM");
        String subject = product;
        String property = "";
        String objectValue = "";
        String objectValueType = "";
        // Properties sit at odd indices, and each step's variable is typed unless it is owl:Thing;
        // e.g. [esg:Dataset, esg:hasTopic, esg:Topic] adds {dataset} esg:hasTopic {topic}, {topic}
        // rdf:type {esg:Topic}.
        for (int i = 0; i < path.size()-2; i+=2) {
            property = path.get(i+1);
            objectValueType = path.get(i+2);
            objectValue = getVariableName(objectValueType);
            appendTriple(subject, property, objectValue, query, queryNs, false);
            if (!objectValueType.equals("owl:Thing")) {
                appendTriple(objectValue, "rdf:type", objectValueType, query, queryNs, false);
            }
            subject = objectValue;
        }
        query.append(" WHERE ").append(product).append(" IN (")
            .append(queryWhere)
            .append(")");
        return query.append(queryNs).toString();
    }

    @Override
    public String buildIndividualDataAccessQuery(String uri) {
        StringBuilder query = new StringBuilder();
        StringBuilder queryNs = new StringBuilder();
        query.append("SELECT DISTINCT url, lab, type");
        // Follows access to URL and access to service to service type, all required; only the
        // service comment is optional, and every property used outside rdfs is in esg, so
        // declaring esg covers them.
        query.append(" FROM {" + uri + "} esg:hasDatasetAccess {access}")
        .append(", {access} esg:hasDatasetAccessUrl {url}")
        .append(", {access} esg:hasDataService {service}")
        .append(", {service} esg:hasDataServiceType {type}")
        .append(", [{service} rdfs:comment {lab}]");
        appendNamespaceDeclaration(uri, queryNs);
        appendNamespaceDeclaration("esg:hasDatasetAccess", queryNs);
        return query.append(queryNs).toString();
    }

    @Override
    public String buildIndividualAllPropertiesQuery(String resourceUri) {
        StringBuilder query = new StringBuilder();
        StringBuilder queryNs = new StringBuilder();
        // Lists every property and object of the resource, with the object's label as an optional
        // extra.
        query.append("SELECT prop, obj, lab FROM {" + resourceUri +  "} prop {obj}");
        appendNamespaceDeclaration(resourceUri, queryNs);

        appendTriple("obj", "rdfs:label", "lab", query, queryNs, true);
        return query.append(queryNs).toString();
    }

    /**
     * Matches the lowercased key against operator words, checking the OrEqual forms first because
     * 'greaterorequal' also contains 'greater'; e.g. hasEastLimitGreaterOrEqual gives >=. A key
     * with neither word yields an empty operator.
     */
    private static String getOperation(String fkey) {
        String operation = "";
        if (fkey.toLowerCase(Locale.ENGLISH).indexOf("greaterorequal")>=0) operation = ">=";
        else if (fkey.toLowerCase(Locale.ENGLISH).indexOf("greater")>=0) operation = ">";
        else if (fkey.toLowerCase(Locale.ENGLISH).indexOf("lessorequal")>=0) operation = "<=";
        else if (fkey.toLowerCase(Locale.ENGLISH).indexOf("less")>=0) operation = "<";
        return operation;
    }

    /**
     * A value counts as a class when capitalizing each word of its local name changes nothing;
     * e.g. esg:Dataset is a class and esg:dataset is not.
     */
    private boolean isOwlClass(String resourceUri) {
        String name = OntoParsMap.toLocalName(resourceUri);
        return WordUtils.capitalize(name).equals(name);
    }

}
