/*
 * Reads legacy CMIP3 simulations through a DAO and, for each one, looks up the model component
 * whose name is derived from the simulation id and fills it with notes, a shared contact, project,
 * dates, domain, topic, institution, forcings and computing environments. Each simulation runs in
 * its own call to a transaction template, so one failing simulation does not undo the ones before
 * it. Triples for the contact, every computing environment and every updated component are
 * gathered into one map keyed by instance URI, which is printed as XML only after the loop ends.
 */
package eske.main.publishing.legacy;

import edu.emory.mathcs.backport.java.util.Collections;

import eske.model.RDFresource;
import eske.model.metadata.Taxonomy;
import eske.model.metadata.Topic;
import eske.model.metadata.activities.modeling.ForcingImpl;
import eske.model.metadata.activities.modeling.factory.ForcingFactory;
import eske.model.metadata.curator.ComputingEnvironment;
import eske.model.metadata.curator.ComputingEnvironmentFactory;
import eske.model.metadata.curator.Institution;
import eske.model.metadata.curator.ModelComponent;
import eske.model.metadata.curator.property.Property;
import eske.model.metadata.curator.property.PropertyValue;
import eske.model.metadata.descriptive.Contact;
import eske.model.metadata.descriptive.ContactType;
import eske.model.metadata.descriptive.factory.ContactFactory;
import eske.model.query.Triple;
import eske.model.query.TripleUtils;
import eske.service.metadata.api.MetadataService;
import eske.service.metadata.api.curator.CuratorMetadataService;
import eske.service.query.api.QueryException;
import eske.service.query.api.RDFserializer;
import eske.service.query.impl.rdf.ComputingEnvironmentRDFserializer;
import eske.service.query.impl.rdf.ContactRDFserializer;
import eske.service.query.impl.rdf.ModelRDFserializer;
import eske.service.query.impl.rdf.RDF;
import eske.service.query.impl.rdf.SimpleRDFresourceRDFserializer;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.BeanFactory;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.TransactionDefinition;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.support.TransactionCallback;
import org.springframework.transaction.support.TransactionTemplate;

/**
 * Migrates legacy CMIP3 simulation metadata onto existing model components
 * and prints the resulting RDF triples as XML.
 */
public class CMIP3Harvest {
  /**
   * Bean names that main looks up in the static context; each must be defined in one of the two
   * XML files loaded below.
   */
  private static final String CONTACT_FACTORY = "contactFactory";
  private static final String FORCING_FACTORY = "forcingFactory";
  private static final String COMPUTING_ENVIRONMENT_FACTORY = "computingEnvironmentFactory";
  private static final String TRANSACTION_MANAGER = "transactionManager";
  private static final String CURATOR_METADATA_SERVICE = "curatorMetadataService";
  private static final String METADATA_SERVICE = "metadataService";
  private static final String ESG_JDBC_TEMPLATE = "esgJdbcTemplate";

  private static final Log LOG = LogFactory.getLog(CMIP3Harvest.class);
  /**
   * Built when the class loads, so a missing or broken XML file fails class initialisation before
   * main runs.
   */
  private static final BeanFactory context =
      new ClassPathXmlApplicationContext(new String[] {"eske/main/publishing/legacy/cmip3-application-context.xml",
                                                       "eske/applications/gateway/application-context-main.xml"});

  /**
   * Perform the model component and simulation harvesting.
   * @param args the command-line arguments, ignored
   * @throws Exception if something goes wrong
   */
  public static void main(String... args) throws Exception {
    CMIP3MigrationDAO dao = new CMIP3MigrationDAO((JdbcTemplate) context.getBean(ESG_JDBC_TEMPLATE));
    final CuratorMetadataService curatorMetadataService = (CuratorMetadataService) context.getBean(CURATOR_METADATA_SERVICE);
    final MetadataService metadataService = (MetadataService) context.getBean(METADATA_SERVICE);
    ContactFactory contactFactory = (ContactFactory) context.getBean(CONTACT_FACTORY);
    final ForcingFactory forcingFactory = (ForcingFactory) context.getBean(FORCING_FACTORY);
    final ComputingEnvironmentFactory ceFactory =  (ComputingEnvironmentFactory) context.getBean(COMPUTING_ENVIRONMENT_FACTORY);
    final TransactionTemplate transactionTemplate = new TransactionTemplate((PlatformTransactionManager) context.getBean(TRANSACTION_MANAGER));

    // Topic and institution are looked up once and reused for every simulation.
    final Topic topic = metadataService.findTopicByNameAndTaxonomy("Climate", Taxonomy.DEFAULT);
    final Institution institution = curatorMetadataService.findInstitutionByName("National Center for Atmospheric Research");
    // Keys are instance URIs, so a resource serialized twice, such as a computing environment
    // shared by several simulations, keeps only its latest triple list.
    Map<String, List<Triple>> allTriples = new HashMap<String, List<eske.model.query.Triple>>();


    // The contact is created, not looked up, and its triples go into the map once, even though
    // every component gets it.
    final Contact contact = contactFactory.create("Alex", "Example");
    contact.setEmail("contact@mail.example");
    // A QueryException here is not caught and ends main before any simulation is read.
    allTriples.putAll(generateTriples(contact, new ContactRDFserializer()));

    List<CMIP3MigrationDAO.Simulation> sims = dao.readSimulations();
    transactionTemplate.setPropagationBehavior(TransactionDefinition.PROPAGATION_REQUIRED);   // new transaction for each loop iteration
    for (final CMIP3MigrationDAO.Simulation simulation : sims) {
      transactionTemplate.execute(new TransactionCallback() {
        public Object doInTransaction(TransactionStatus status) {
          // For an id such as "ucar.cgd.ccsm.b30.004", the name searched for is "CCSM run
          // b30.004".
          ModelComponent modelComponent = curatorMetadataService.findModelComponentByName(getSimulationName(simulation.getId()));
          // An unmatched simulation is only logged, and the loop goes on with the next one.
          if (modelComponent==null) {
            LOG.info("Could not find " + simulation.getId() + " in DB.");
            return null;
          }
          for (String note : simulation.getNotes()) {
            modelComponent.addNote(note);
          }
          modelComponent.addContact(ContactType.GENERAL, contact);
          modelComponent.setProject("CMIP3");
          modelComponent.setDescription(simulation.getDescription());
          modelComponent.setRights(simulation.getRights());
          modelComponent.setFunding(simulation.getFunding());
          modelComponent.setGeneratedStartDate(simulation.getGeneratedStartDate());
          modelComponent.setGeneratedEndDate(simulation.getGeneratedEndDate());
          modelComponent.setPhysicalDomain(metadataService.findPhysicalDomainByName("Earthsystem"));
          modelComponent.addTopic(topic);
          modelComponent.setInstitutions(new HashSet<Institution>(Arrays.asList(institution)));
          // The parent component is resolved with the same naming rule as the component itself.
          if (simulation.getDerivedFrom()!=null) {
            modelComponent.setDerivedFrom(curatorMetadataService.findModelComponentByName(getSimulationName(simulation.getDerivedFrom())));
          }
          modelComponent.setEnsembleID(simulation.getEnsembleID());
          modelComponent.setStatus(simulation.getStatus());
          // Each forcing row is handled in three independent steps, so a row with no forcing type
          // can still add a note or an input dataset.
          for (CMIP3MigrationDAO.SimulationForcing sf : simulation.getForcings()) {
            if (sf.getForcingType()!=null) {
              // An existing forcing with this name is reused; otherwise the factory makes one from
              // the name and type.
              final String forcingName = sf.getForcingType() + "";  // string form of the forcing type
              ForcingImpl f = metadataService.findForcingByName(forcingName);
              modelComponent.addForcing((f==null) ? (ForcingImpl) forcingFactory.createForcing(forcingName, sf.getForcingType()) : f);
            }
            if (sf.getNote()!=null) {
              modelComponent.addNote(sf.getNote());
            }
            // Each non-null input dataset overwrites the previous one, so the last such row
            // decides the value.
            if (sf.getInputDataset()!=null) {
              modelComponent.setInputDataset(sf.getInputDataset());
            }
          }
          for (CMIP3MigrationDAO.SimulationHardware sh : simulation.getSimulationHardwares()) {
            // The platform, processor, OS and compiler values are the same for every hardware row;
            // only the machine value changes.
            PropertyValue plat = curatorMetadataService.findPropertyValueByName(Property.PropertyEnum.PLATFORM, "Platform_SGI");
            PropertyValue processor = curatorMetadataService.findPropertyValueByName(Property.PropertyEnum.PROCESSOR, "Itanium");
            PropertyValue os = curatorMetadataService.findPropertyValueByName(Property.PropertyEnum.OPERATING_SYSTEM, "Linux");
            PropertyValue lang = curatorMetadataService.findPropertyValueByName(Property.PropertyEnum.LANGUAGE_COMPILER, "Intel 9.1.051");
            PropertyValue machine = null;
            // When the machine is null or holds the literal text "null", the note is used as the
            // machine name instead.
            String m = (sh.getMachine()==null || sh.getMachine().equals("null")) ? sh.getNote() : sh.getMachine();
            if (m!=null) {
              machine = curatorMetadataService.findPropertyValueByName(Property.PropertyEnum.MACHINE, m);
              // An unknown machine name is wrapped in a new PropertyValue rather than left null,
              // so the environment search and creation still get a machine.
              if (machine==null) {
                machine = new PropertyValue(m, null);  // do not persist
              }
            }
            // An environment matching all five values is reused; otherwise the factory creates a
            // new one.
            ComputingEnvironment ce = curatorMetadataService.findComputingEnvironmentByValues(plat, processor, os, lang, machine);
            if (ce==null) {
              ce = ceFactory.createComputingEnvironment(plat, processor, os, lang, machine);
            }
            // A serialization failure only loses this environment's triples; it is still added to
            // the component.
            try {
              allTriples.putAll(generateTriples(ce, new ComputingEnvironmentRDFserializer()));
            } catch (QueryException e) {
              LOG.warn("Could not tripilize", e);
            }
            modelComponent.addComputingEnvironment(ce);
          }
          // Serialization runs after every change, so the triples reflect the fully updated
          // component.
          RDFserializer serializer = new ModelRDFserializer();
          try {
            List<Triple> triples = serializer.serialize(modelComponent);
            String uri = RDF.getInstanceURI(modelComponent);
            allTriples.put(uri, triples);
          } catch (QueryException e) {
            e.printStackTrace();
          }
          return null;  // void
        }
      });
    }
    // Output is written only once, after every simulation's transaction has finished.
    TripleUtils.printXML(allTriples);
  }

  /**
   * Serializes one resource into a single-entry map keyed by its instance URI; callers copy the
   * entries with putAll, so the unmodifiable wrapper is never changed.
   */
  private static Map<String, List<Triple>> generateTriples(RDFresource resource, SimpleRDFresourceRDFserializer serializer) throws QueryException {
    Map<String, List<Triple>> m = new HashMap<String, List<eske.model.query.Triple>>();
    List<Triple> contactTriples = serializer.serialize(resource);
    String gsuri = RDF.getInstanceURI(resource);
    m.put(gsuri, contactTriples);
    return Collections.unmodifiableMap(m);
  }

  private static String getSimulationName(String simulation) {
    // String.replace removes every occurrence of the prefix, not just a leading one; a null id
    // would throw, which is why the derived-from lookup is guarded against null.
    String name = "CCSM run " + simulation.replace("ucar.cgd.ccsm.", "");
    return name;
  }
}
