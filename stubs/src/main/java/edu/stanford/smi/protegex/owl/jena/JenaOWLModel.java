// Stand-in for edu.stanford.smi.protegex.owl.jena.JenaOWLModel of the Protege-OWL API (Stanford),
// which no package registry serves: an OWLModel kept in a Jena OntModel, with only the members
// eske.metafor.CimIngest calls.
package edu.stanford.smi.protegex.owl.jena;

import com.hp.hpl.jena.ontology.Individual;
import com.hp.hpl.jena.ontology.OntClass;
import com.hp.hpl.jena.ontology.OntModel;
import com.hp.hpl.jena.ontology.OntProperty;
import com.hp.hpl.jena.rdf.model.RDFNode;
import com.hp.hpl.jena.rdf.model.Resource;
import com.hp.hpl.jena.vocabulary.OWL;
import com.hp.hpl.jena.vocabulary.RDF;
import com.hp.hpl.jena.vocabulary.RDFS;

import edu.stanford.smi.protegex.owl.model.OWLDatatypeProperty;
import edu.stanford.smi.protegex.owl.model.OWLIndividual;
import edu.stanford.smi.protegex.owl.model.OWLModel;
import edu.stanford.smi.protegex.owl.model.OWLNamedClass;
import edu.stanford.smi.protegex.owl.model.OWLObjectProperty;
import edu.stanford.smi.protegex.owl.model.RDFProperty;

/**
 * The OWL model of an ontology read into a Jena OntModel; every change is made in that model.
 */
public class JenaOWLModel implements OWLModel {

    private final OntModel ontModel;

    public JenaOWLModel(OntModel ontModel) {
        this.ontModel = ontModel;
    }

    public OntModel getOntModel() {
        return ontModel;
    }

    /**
     * A resource typed with a named class of the model (not a class or property itself).
     */
    public OWLIndividual getOWLIndividual(String name) {
        Resource resource = ontModel.getResource(name);
        for (RDFNode type : ontModel.listObjectsOfProperty(resource, RDF.type).toList()) {
            if (type.isURIResource() && ontModel.contains((Resource) type, RDF.type, OWL.Class)) {
                return new IndividualImpl(ontModel.getIndividual(name));
            }
        }
        return null;
    }

    public OWLNamedClass getOWLNamedClass(String name) {
        OntClass ontClass = ontModel.getOntClass(name);
        return ontClass == null ? null : new NamedClassImpl(ontClass);
    }

    public OWLObjectProperty getOWLObjectProperty(String name) {
        OntProperty property = ontModel.getObjectProperty(name);
        return property == null ? null : new ObjectPropertyImpl(property);
    }

    public OWLDatatypeProperty getOWLDatatypeProperty(String name) {
        OntProperty property = ontModel.getDatatypeProperty(name);
        return property == null ? null : new DatatypePropertyImpl(property);
    }

    private class NamedClassImpl implements OWLNamedClass {
        private final OntClass ontClass;

        NamedClassImpl(OntClass ontClass) {
            this.ontClass = ontClass;
        }

        public String getLocalName() {
            return ontClass.getLocalName();
        }

        public OWLIndividual createOWLIndividual(String name) {
            return new IndividualImpl(ontModel.createIndividual(name, ontClass));
        }
    }

    private static class PropertyImpl implements RDFProperty {
        final OntProperty property;

        PropertyImpl(OntProperty property) {
            this.property = property;
        }

        public String getURI() {
            return property.getURI();
        }
    }

    private static class ObjectPropertyImpl extends PropertyImpl implements OWLObjectProperty {
        ObjectPropertyImpl(OntProperty property) {
            super(property);
        }
    }

    private static class DatatypePropertyImpl extends PropertyImpl implements OWLDatatypeProperty {
        DatatypePropertyImpl(OntProperty property) {
            super(property);
        }
    }

    private class IndividualImpl implements OWLIndividual {
        private final Individual individual;

        IndividualImpl(Individual individual) {
            this.individual = individual;
        }

        public void addPropertyValue(RDFProperty property, Object value) {
            RDFNode node;
            if (value instanceof IndividualImpl) {
                node = ((IndividualImpl) value).individual;
            } else if (value instanceof String) {
                node = ontModel.createLiteral((String) value);
            } else {
                node = ontModel.createTypedLiteral(value);
            }
            individual.addProperty(ontModel.getProperty(property.getURI()), node);
        }

        public void addLabel(String label, String language) {
            individual.addLabel(label, language);
        }

        public void addComment(String comment) {
            individual.addComment(comment, null);
        }

        public void setComment(String comment) {
            individual.removeAll(RDFS.comment);
            if (comment != null) {
                addComment(comment);
            }
        }
    }
}
