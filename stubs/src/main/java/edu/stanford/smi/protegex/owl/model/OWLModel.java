// Stand-in for edu.stanford.smi.protegex.owl.model.OWLModel of the Protege-OWL API (Stanford), which
// no package registry serves: only the members eske.metafor.CimIngest calls.
package edu.stanford.smi.protegex.owl.model;

import com.hp.hpl.jena.ontology.OntModel;

/**
 * An OWL ontology with its individuals. The finders take full URIs and return null when the
 * ontology has no such resource of the kind asked for.
 */
public interface OWLModel {

    OntModel getOntModel();

    OWLIndividual getOWLIndividual(String name);

    OWLNamedClass getOWLNamedClass(String name);

    OWLObjectProperty getOWLObjectProperty(String name);

    OWLDatatypeProperty getOWLDatatypeProperty(String name);
}
