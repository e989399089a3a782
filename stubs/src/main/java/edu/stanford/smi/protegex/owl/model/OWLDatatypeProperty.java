// Stand-in for edu.stanford.smi.protegex.owl.model.OWLDatatypeProperty of the Protege-OWL API
// (Stanford), which no package registry serves: only what eske.metafor.CimIngest uses.
package edu.stanford.smi.protegex.owl.model;

/**
 * A property whose values are literals.
 */
public interface OWLDatatypeProperty extends RDFProperty {
}
