/*
 * Runs CimIngest's main end to end, passing the input and output paths as system properties, and
 * reads the written OWL back with Jena. Every rdf:type statement whose class lies in the ESG
 * namespace becomes a "Type subject" string, and those strings are checked against the expected
 * questionnaire entries. The test also checks the component hierarchy, the computing environment
 * link and a label. It then points the input at a missing file and expects a FileNotFoundException
 * on standard error and no output file. The properties are process-wide, so they are cleared after
 * the test.
 */
package eske.metafor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.HashSet;
import java.util.Set;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.springframework.core.io.ClassPathResource;

import com.hp.hpl.jena.rdf.model.Model;
import com.hp.hpl.jena.rdf.model.ModelFactory;
import com.hp.hpl.jena.rdf.model.Resource;
import com.hp.hpl.jena.rdf.model.Statement;
import com.hp.hpl.jena.vocabulary.RDF;

/**
 * CimIngest turns a Metafor questionnaire (its input file a setting) into CIM OWL (its output
 * file a setting), over the CIM ontology read from the local copy its URL is mapped to.
 */
public class CimIngestTest {

    /**
     * Namespace prefix used both to filter typed statements and to build the resource and property
     * URIs checked below.
     */
    private static final String ESG = "http://www.earthsystemgrid.org/esg.owl#";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void clear() {
        // Cleared so that a later test in the same JVM does not pick up these paths.
        System.clearProperty("cimIngest.inputFile");
        System.clearProperty("cimIngest.outputFile");
    }

    @Test
    public void theOutputHoldsAnIndividualForEachQuestionnaireEntryAndAMissingInputIsRefused() throws Exception {
        File output = new File(folder.getRoot(), "cim.owl");
        // ClassPathResource.getFile needs the sample to exist as a file on disk, not inside a jar.
        System.setProperty("cimIngest.inputFile", new ClassPathResource("eske/metafor/sample_cmip5qn.xml").getFile().getPath());
        System.setProperty("cimIngest.outputFile", output.getPath());

        CimIngest.main(new String[0]);

        Model cim = ModelFactory.createDefaultModel();
        cim.read(output.toURI().toString());
        Set<String> individuals = new HashSet<String>();
        // The cast to Resource picks the listStatements overload with an object of any kind; a
        // bare null would be ambiguous.
        for (Statement typed : cim.listStatements(null, RDF.type, (Resource) null).toList()) {
            // Keeps only ESG classes, so types from any other namespace do not enter the set.
            if (typed.getObject().asNode().getURI().startsWith(ESG)) {
                // For example, subject model_ccsm4 typed with the ESG class Model gives "Model
                // model_ccsm4".
                individuals.add(typed.getObject().asNode().getLocalName() + " " + typed.getSubject().getLocalName());
            }
        }
        for (String entry : new String[] { "Model model_ccsm4", "Model model_cam4", "ModelComponent modelcomponent_cam4_fv",
                "ComputingEnvironment computingenvironment_bluefire_ibm_xl_fortran_12.1", "Contact contact_alex_example",
                "ExperimentalConformance experimentalconformance_1.1_initialisation", "InputCondition inputcondition_ccsm4_ocean_restart" }) {
            // The failure message prints the whole set, so a missing entry can be compared with
            // what was actually written.
            assertTrue(entry + " in " + individuals, individuals.contains(entry));
        }
        Resource ccsm = cim.getResource(ESG + "model_ccsm4");
        // Two levels of hierarchy: ccsm4 holds cam4, and cam4 in turn holds the cam4_fv component.
        assertTrue(ccsm.hasProperty(cim.getProperty(ESG + "hasChildModelComponent"), cim.getResource(ESG + "model_cam4")));
        assertTrue(cim.getResource(ESG + "model_cam4").hasProperty(cim.getProperty(ESG + "hasChildModelComponent"),
                cim.getResource(ESG + "modelcomponent_cam4_fv")));
        assertTrue(ccsm.hasProperty(cim.getProperty(ESG + "hasComputingEnvironment")));
        assertEquals("Community Climate System Model 4", ccsm.getProperty(com.hp.hpl.jena.vocabulary.RDFS.label).getString());

        File missing = new File(folder.getRoot(), "missing.xml");
        File noOutput = new File(folder.getRoot(), "none.owl");
        System.setProperty("cimIngest.inputFile", missing.getPath());
        System.setProperty("cimIngest.outputFile", noOutput.getPath());
        ByteArrayOutputStream errors = new ByteArrayOutputStream();
        PrintStream err = System.err;
        // Autoflush is on, so every printed line reaches the buffer before it is read below.
        System.setErr(new PrintStream(errors, true));
        try {
            CimIngest.main(new String[0]);
        } finally {
            // Restored in finally, so an exception thrown by main does not leave standard error
            // redirected for later tests.
            System.setErr(err);
        }
        // Passes only if main reports the missing input on standard error rather than throwing; a
        // thrown exception fails the test here.
        assertTrue(errors.toString(), errors.toString().contains("FileNotFoundException: " + missing.getPath()));
        // On a failed read, no output file may be created.
        assertFalse(noOutput.exists());
    }
}
