package eske.model.metadata.curator;

import com.hp.hpl.jena.rdf.model.ModelFactory;
import com.hp.hpl.jena.rdf.model.ResIterator;
import com.hp.hpl.jena.rdf.model.Resource;
import com.hp.hpl.jena.util.FileManager;
import com.hp.hpl.jena.vocabulary.RDF;
import com.hp.hpl.jena.vocabulary.RDFS;

import eske.model.metadata.curator.property.PropertyValue;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashSet;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Harvests controlled vocabulary terms from a given
 * ontology file.
 */
public class PropertyHarvester {
       
        private static final Log LOG = LogFactory.getLog(PropertyHarvester.class);

        public static final String ONTOLOGY_LOCATION = "http://www.earthsystemgrid.org/esg.owl";
        private com.hp.hpl.jena.rdf.model.Model model = null;

        /**
         * Loads the ontology from the given file.
         * @param ontologyFile the ontology file
         */
        public PropertyHarvester(String ontologyFile) {
                // Each harvester holds its own in-memory model, filled once here.
                model = ModelFactory.createDefaultModel();
                // FileManager returns null when it cannot open the location. That case is reported
                // as IllegalArgumentException instead of failing later in read.
                InputStream in = FileManager.get().open(ontologyFile);
                if (in == null) {
                    throw new IllegalArgumentException( "File not found: " + ontologyFile);
                }
                try {
                    model.read(in, "");
                } finally {
                    try {
                        in.close();
                    } catch (IOException e) {
                        LOG.warn("Could not close ontology stream: " + ontologyFile, e);
                    }
                }
        }
        
        /**
         * Returns the set of {@link eske.model.metadata.curator.property.PropertyValue PropertyValue} instances
         * whose rdf:type is the given uri
         * @param rdfType the property type uri
         * @return Set<{@link eske.model.metadata.curator.property.PropertyValue PropertyValue}>
         */
        public Set<PropertyValue> harvestPropertyValues(String rdfType) {
                LOG.info("\n\nHarvesting property values from URI: " + rdfType);
                Set<PropertyValue> result = new HashSet<PropertyValue>();
                // getResource returns a reference even for URIs absent from the ontology. A
                // missing class therefore shows up only as an empty subject list, which logs a
                // warning and returns an empty set.
                Resource propertyType = model.getResource(rdfType);
                ResIterator list = model.listSubjectsWithProperty(RDF.type, propertyType);
                if (!list.hasNext()) {
                        LOG.warn("Class with URI  " + rdfType + " was not found in the ontology.");
                        return result;
                }

                while (list.hasNext()) {
                        Resource propertyResource = list.nextResource();
                        // The value name is the local part of the resource URI, which is also kept
                        // as the value's uri (the form the lookups by uri pass). The label stays
                        // null when no rdfs:label exists, and only one label is read even if
                        // several are present.
                        String localName = propertyResource.getLocalName();
                        String label = null;
                        if (propertyResource.hasProperty(RDFS.label)) {
                                label = propertyResource.getProperty(RDFS.label).getString();
                        }
                        LOG.info("Adding property value with URI: " + propertyResource.getURI());
                        PropertyValue value = new PropertyValue(localName, label);
                        value.setUri(localName);
                        result.add(value);
                }
                return result;
        }
}
