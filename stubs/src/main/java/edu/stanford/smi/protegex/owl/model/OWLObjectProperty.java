// Stand-in for edu.stanford.smi.protegex.owl.model.OWLObjectProperty of the Protege-OWL API
// (Stanford), which no package registry serves: only what eske.metafor.CimIngest uses.
package edu.stanford.smi.protegex.owl.model;

/**
 * A property whose values are individuals.
 */
public interface OWLObjectProperty extends RDFProperty {
}
