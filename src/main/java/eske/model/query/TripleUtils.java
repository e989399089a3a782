/*
 * Static helpers for triples and for maps of triple lists keyed by subject string. They log
 * triples, write them one per line to a file, serialize them through RDFSerializer into a JDOM
 * document that is printed or saved, count them, group a flat list by subject, and strip quoting
 * and suffixes from literal strings.
 */
package eske.model.query;

import eske.service.oai.repository.impl.rdf.RDFSerializer;
import eske.utils.xml.Serializer;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class TripleUtils {

	private final static Log LOG = LogFactory.getLog(TripleUtils.class);
	
	public static void print(List<Triple> triples) {
		for (Triple triple : triples) {
			LOG.info(triple.toString());
		}
	}
	
	/**
	 * Creates or truncates the file and writes each triple's toString followed by a newline.
	 * Closing the buffered writer in finally also flushes it and closes the underlying FileWriter.
	 */
	public static void print(List<Triple> triples, String filepath) throws IOException {
		FileWriter fstream;
		fstream = new FileWriter(filepath);
		BufferedWriter out = new BufferedWriter(fstream);
		try {
			for (Triple triple : triples) {
				out.write(triple.toString() + "\n");
			}
		} finally {
			out.close();
		}
	}
	
	public static void print(Map<String, List<Triple>> triples) {
		for (String subject : triples.keySet()) {
			print(triples.get(subject));
		}
	}
	
	public static void printXML(Map<String, List<Triple>> triples) throws Exception {
		RDFSerializer rdfSerializer = new RDFSerializer();
		org.jdom.Element el = rdfSerializer.serialize(triples);
		System.out.println(Serializer.JDOMtoString(
                new org.jdom.Document(el), true));
	}
	
	public static void printXML(Map<String, List<Triple>> triples, File file) throws Exception {
		RDFSerializer rdfSerializer = new RDFSerializer();
		org.jdom.Element el = rdfSerializer.serialize(triples);
		Serializer.JDOMtoFile(new org.jdom.Document(el), file.getAbsolutePath());
	}
	
	public static void printXML(List<Triple> triples, String uri) throws Exception {
		RDFSerializer rdfSerializer = new RDFSerializer();
		org.jdom.Element el = rdfSerializer.serialize(triples, uri);
		System.out.println(Serializer.JDOMtoString(
                new org.jdom.Document(el), true));
	}
	
	/**
	 * Sums the list sizes over all subjects, so an empty map gives 0.
	 */
	public static int count(Map<String, List<Triple>> triples) {
		int count = 0;
		for (String subject : triples.keySet()) {
			count += triples.get(subject).size();
		}
		return count;
	}
	
	/**
	 * The triples by subject: the subjects in the order they first appear, each with its triples
	 * in list order.
	 */
	public static Map<String, List<Triple>> groupBySubject(List<Triple> triples) {
		Map<String, List<Triple>> bySubject = new LinkedHashMap<String, List<Triple>>();
		for (Triple triple : triples) {
			// A subject seen for the first time gets a new list. For example, triples t1(a),
			// t2(b), t3(a) give a → [t1, t3] and b → [t2].
			List<Triple> list = bySubject.get(triple.getSubject());
			if (list == null) {
				list = new ArrayList<Triple>();
				bySubject.put(triple.getSubject(), list);
			}
			list.add(triple);
		}
		return bySubject;
	}
	
	public static String normalizeLiteral(String literal) {
		if (literal == null) {
			return null;
		}
		// Removes a leading quote, a trailing quote, everything from a quote followed by ^^, and
		// every "@en. For example, "hello"^^xsd:string becomes hello, and "hi"@en becomes hi.
		return literal.replaceAll("\\A\"", "")
					  .replaceAll("\"\\Z", "")
					  .replaceAll("\"\\^\\^.*", "")
					  .replaceAll("\"@en", "");
	}
	
	private TripleUtils() { }
	
}
