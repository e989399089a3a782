// Stand-in for edu.stanford.smi.protegex.owl.model.OWLIndividual of the Protege-OWL API (Stanford),
// which no package registry serves: only the members eske.metafor.CimIngest calls.
package edu.stanford.smi.protegex.owl.model;

/**
 * An individual of the ontology.
 */
public interface OWLIndividual {

    /**
     * Adds a value: an individual of the model, or a literal (a String as a plain literal, other
     * values as typed literals, e.g. a Boolean as xsd:boolean).
     */
    void addPropertyValue(RDFProperty property, Object value);

    /**
     * Adds an rdfs:label in the given language (none when null).
     */
    void addLabel(String label, String language);

    void addComment(String comment);

    /**
     * Replaces every rdfs:comment with this one; null leaves none.
     */
    void setComment(String comment);
}
