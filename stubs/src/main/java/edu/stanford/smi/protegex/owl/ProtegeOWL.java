// Stand-in for edu.stanford.smi.protegex.owl.ProtegeOWL of the Protege-OWL API (Stanford), which no
// package registry serves: only the member eske.metafor.CimIngest calls, working over Jena.
package edu.stanford.smi.protegex.owl;

import com.hp.hpl.jena.ontology.OntModel;
import com.hp.hpl.jena.ontology.OntModelSpec;
import com.hp.hpl.jena.rdf.model.ModelFactory;
import com.hp.hpl.jena.util.FileManager;

import edu.stanford.smi.protegex.owl.jena.JenaOWLModel;

/**
 * Entry point that loads an ontology into an editable OWL model.
 */
public class ProtegeOWL {

    /**
     * Reads the ontology at the URI through Jena's FileManager, so Jena's location mapping can point
     * the URI at a local copy. Fails with Jena's NotFoundException when nothing can be read there.
     */
    public static JenaOWLModel createJenaOWLModelFromURI(String uri) {
        OntModel ontModel = ModelFactory.createOntologyModel(OntModelSpec.OWL_MEM);
        FileManager.get().readModel(ontModel, uri);
        return new JenaOWLModel(ontModel);
    }

    private ProtegeOWL() {
    }
}
