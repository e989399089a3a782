/*
 * Serializes three ModelComponent objects into the triple store through the sesameService bean,
 * then reads titles, a child composite and a single property back through the trackbackDAO bean.
 * As the assertions show, a component's resource id is esg:modelcomponent_ followed by its name in
 * lower case with spaces as underscores.
 */
package eske.trackback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import eske.TestContexts;
import eske.model.metadata.curator.ModelComponent;
import eske.service.query.api.TripleStoreService;
import eske.service.query.impl.rdf.ModelComponentRDFserializer;

import org.junit.Test;
import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * Trackback reads a model and its child component, as the model component serializer stores
 * them, back from the triple store.
 */
public class TrackbackDAOTest {

    @Test
    public void readsAModelComponentAndItsChildren() throws Exception {
        // The context is opened per test and closed in the finally block, so a failed assertion
        // does not leave it running.
        ClassPathXmlApplicationContext context = TestContexts.startMainContext();
        try {
            ModelComponent core = new ModelComponent("Atmosphere Core");
            core.setSoftwareVersion("4.0");
            ModelComponent model = new ModelComponent("Climate Model");
            model.setDescription("A coupled model");
            model.addChild(core);
            ModelComponent run = new ModelComponent("Climate Run");
            run.setConfigured(true);
            TripleStoreService store = (TripleStoreService) context.getBean("sesameService");
            ModelComponentRDFserializer serializer = new ModelComponentRDFserializer();
            // Each component is serialized and inserted on its own; the child is inserted before
            // its parent, and the run has no relation to either.
            for (ModelComponent component : new ModelComponent[] { core, model, run }) {
                store.insert(serializer.serialize(component));
            }
            TrackbackDAO dao = (TrackbackDAO) context.getBean("trackbackDAO");

            ResourceTitle title = dao.getResourceTitle("esg:modelcomponent_climate_model");
            assertEquals("Climate Model", title.getName());
            assertEquals("A coupled model", title.getDescription());
            assertEquals("ModelComponent", title.getType());
            // The run, marked configured, is typed Simulation rather than ModelComponent.
            assertEquals("Simulation", dao.getResourceTitle("esg:modelcomponent_climate_run").getType());
            // An id with no stored triples gives null, not an exception.
            assertNull(dao.getResourceTitle("esg:modelcomponent_unknown"));

            // Lists the objects of the child predicate, together with the predicate's readable
            // name and a CSS-safe id in which the colon becomes an underscore.
            TrackbackResourceComposite children = dao.getTBResourceComposite("esg:modelcomponent_climate_model",
                    "esg:hasChildModelComponent");
            assertEquals("Child Model Component", children.predicate.name);
            assertEquals("esg_hasChildModelComponent", children.predicate.cssId);
            TrackbackResource child = children.objects.iterator().next();
            assertEquals("esg:modelcomponent_atmosphere_core", child.id);
            assertEquals("Atmosphere Core", child.name);
            // The child's hasVersion value comes back as the version set on it.
            assertEquals("4.0", dao.getRDFTopObject(child.id, "esg:hasVersion").name);
        } finally {
            context.close();
        }
    }
}
