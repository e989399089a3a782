/*
 * Checks the static helpers that tidy literal values and report on triples grouped by subject.
 * normalizeLiteral drops the surrounding quotes together with any datatype suffix or language tag,
 * count sums the triples in every subject's list, and printXML writes the whole map to a file as
 * RDF/XML.
 */
package eske.model.query;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/**
 * The literal clean-up and the counting and RDF/XML output that the curator tools print with.
 */
public class TripleUtilsTest {

    @Test
    public void normalizesQuotedTypedAndTaggedLiterals() {
        assertEquals("plain", TripleUtils.normalizeLiteral("\"plain\""));
        assertEquals("42", TripleUtils.normalizeLiteral("\"42\"^^<http://www.w3.org/2001/XMLSchema#int>"));
        assertEquals("sea ice", TripleUtils.normalizeLiteral("\"sea ice\"@en"));
        // A value that does not start with a quote is returned unchanged, inner quotes included;
        // null maps to null.
        assertEquals("a \"quoted\" word", TripleUtils.normalizeLiteral("a \"quoted\" word"));
        assertNull(TripleUtils.normalizeLiteral(null));
    }

    @Test
    public void countsAndWritesEveryTripleOfEverySubject() throws Exception {
        String esg = OntoParsMap.getNamespace("esg");
        Map<String, List<Triple>> triples = new LinkedHashMap<String, List<Triple>>();
        triples.put(esg + "ds1", Arrays.asList(Triple.getInstance(esg + "ds1", esg + "hasProject", esg + "p1"),
                Triple.getLiteralInstance(esg + "ds1", esg + "hasName", "Ocean")));
        triples.put(esg + "p1", Arrays.asList(Triple.getLiteralInstance(esg + "p1", esg + "hasName", "Project 1")));
        // Two triples for the dataset plus one for the project give 3; an empty map gives 0.
        assertEquals(3, TripleUtils.count(triples));
        assertEquals(0, TripleUtils.count(new LinkedHashMap<String, List<Triple>>()));

        File file = File.createTempFile("triples", ".rdf");
        file.deleteOnExit();
        // The output is checked only for containing each subject and literal, not for its exact
        // layout; the temporary file is removed when the JVM exits.
        TripleUtils.printXML(triples, file);
        String xml = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        assertTrue(xml, xml.contains("ds1") && xml.contains("p1") && xml.contains("Ocean") && xml.contains("Project 1"));
    }
}
