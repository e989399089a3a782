// Stand-in for edu.stanford.smi.protegex.owl.model.RDFProperty of the Protege-OWL API (Stanford),
// which no package registry serves: only what eske.metafor.CimIngest uses.
package edu.stanford.smi.protegex.owl.model;

/**
 * A property of the ontology.
 */
public interface RDFProperty {

    String getURI();
}
