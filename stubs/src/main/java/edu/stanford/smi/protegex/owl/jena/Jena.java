// Stand-in for edu.stanford.smi.protegex.owl.jena.Jena of the Protege-OWL API (Stanford), which no
// package registry serves: only the member eske.metafor.CimIngest calls, working over Jena.
package edu.stanford.smi.protegex.owl.jena;

import java.io.IOException;
import java.io.OutputStream;

import com.hp.hpl.jena.rdf.model.Model;
import com.hp.hpl.jena.rdf.model.RDFWriter;

/**
 * Helpers between Protege models and Jena models.
 */
public class Jena {

    /**
     * Writes the model as RDF/XML to the stream and closes it.
     */
    public static void dumpRDF(Model model, OutputStream out) {
        try {
            RDFWriter writer = model.getWriter("RDF/XML-ABBREV");
            writer.setProperty("showXmlDeclaration", "true");
            writer.write(model, out, null);
        } finally {
            try {
                out.close();
            } catch (IOException e) {
                throw new RuntimeException("Could not close the RDF output", e);
            }
        }
    }

    private Jena() {
    }
}
