/*
 * Declares lookups and writes for datasets and for the vocabulary entities they refer to, such as
 * units, formats, frequencies, domains, instrument and platform types, locations, topics,
 * projects, contacts, experiments, ensembles and standard names. Datasets are reached by object
 * identity, by persistent identifier or by version identifier. Vocabulary entries are reached
 * mostly by name, with topics and locations also keyed by a Taxonomy.
 */
package eske.dao.metadata.api;

import eske.model.ObjectIdentity;
import eske.model.metadata.DataFormat;
import eske.model.metadata.Dataset;
import eske.model.metadata.Location;
import eske.model.metadata.PersistentIdentifier;
import eske.model.metadata.PhysicalDomain;
import eske.model.metadata.Taxonomy;
import eske.model.metadata.TimeFrequency;
import eske.model.metadata.Topic;
import eske.model.metadata.activities.modeling.Ensemble;
import eske.model.metadata.activities.modeling.Experiment;
import eske.model.metadata.activities.observing.InstrumentType;
import eske.model.metadata.activities.observing.PlatformType;
import eske.model.metadata.activities.project.Project;
import eske.model.metadata.descriptive.Contact;
import eske.model.metadata.inventory.LogicalFile;
import eske.model.metadata.inventory.StandardName;
import eske.model.metadata.inventory.StandardNameType;
import eske.model.metadata.inventory.Unit;
import eske.model.metadata.inventory.Variable;
import java.io.Serializable;
import java.util.Collection;
import java.util.List;

/**
 * Finds and stores datasets and the vocabularies they use (topics, locations, units, ...).
 */
public interface DatasetRepository {

    /**
     * This form takes a single identity; the overload below takes a collection and returns a
     * collection.
     */
    Dataset get(ObjectIdentity datasetIdentity);

    Collection<Dataset> get(Collection<ObjectIdentity> datasetIdentities);

    /**
     * Pairs dataset version identities with a logical file name pattern, the same kind of pattern
     * getFilteredLogicalFiles takes.
     */
    Collection<Dataset> getWithFilteredLogicalFiles(Collection<ObjectIdentity> datasetVersionIdentities, String logicalFileNamePattern);

    /**
     * Narrows one dataset's logical files both by a name pattern and by a collection of variable
     * identities.
     */
    Collection<LogicalFile> getFilteredLogicalFiles(Dataset dataset, String logicalFileNamePattern, Collection<ObjectIdentity> variableIdentities);

    /**
     * Takes the same PersistentIdentifier criteria as datasetExists, which answers with a boolean
     * instead of the dataset.
     */
    Dataset findBy(PersistentIdentifier identifierCriteria);

    /**
     * Takes any Serializable version identifier rather than an ObjectIdentity.
     */
    Dataset findByVersion(Serializable datasetVersionIdentifier);

    boolean datasetExists(PersistentIdentifier identifierCriteria);

    void storeDataset(Dataset dataset);

    void deleteDataset(Dataset dataset);

    /**
     * The name text and its StandardNameType form the key together; findVariablesByStandardName
     * takes the same pair.
     */
    StandardName findStandardName(String name, StandardNameType type);

    Collection<Variable> findVariablesByStandardName(String name, StandardNameType type);

    Unit findUnit(String symbol);

    DataFormat findDataFormat(String name);

    TimeFrequency findTimeFrequency(String name);

    PhysicalDomain findPhysicalDomain(String name);

    InstrumentType findInstrumentType(String name);

    Collection<InstrumentType> getAllInstrumentTypes();

    PlatformType findPlatformType(String name);

    Collection<PlatformType> getAllPlatformTypes();

    Collection<Location> getAllLocations();

    /**
     * Topics and locations are looked up by name within a Taxonomy, and findTopics lists all the
     * topics of one taxonomy.
     */
    Topic findTopic(String name, Taxonomy topicType);

    Collection<Topic> findTopics(Taxonomy topicType);

    Project findProject(String name);

    /**
     * Matches on first and last name together.
     */
    Contact findContact(String firstName, String lastName);

    Project findLikeProject(String name);

    Collection<Project> getAllProjects();

    Location findLocation(String name, Taxonomy topicType);

    Experiment findExperiment(String name);

    Experiment findExperimentByShortName(String shortName);

    Ensemble findEnsemble(String name);

    List<Dataset> getPublishedDatasets();
}

