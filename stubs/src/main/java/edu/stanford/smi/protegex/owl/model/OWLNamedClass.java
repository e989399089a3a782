// Stand-in for edu.stanford.smi.protegex.owl.model.OWLNamedClass of the Protege-OWL API (Stanford),
// which no package registry serves: only the members eske.metafor.CimIngest calls.
package edu.stanford.smi.protegex.owl.model;

/**
 * A named class of the ontology.
 */
public interface OWLNamedClass {

    String getLocalName();

    /**
     * Adds a new individual of this class, named by the given full URI, to the model.
     */
    OWLIndividual createOWLIndividual(String name);
}
