/*
 * Central read and write contract for the metadata model. It has store and lookup operations for
 * datasets, projects, logical files, grids, forcings, domains, frequencies, formats, product
 * types, gateways, ensembles, experiments, variables, topics, campaigns and contacts, plus
 * annotation editing and a generic lookup by class and UUID. Objects are addressed by
 * ObjectIdentity, by org.safehaus UUID, or by a name, symbol, URL or URI string. Most store
 * methods return void, while storeDataset, storeProject and storeLogicalFile return a model
 * object. It also hands out the IdentifierService.
 */
package eske.service.metadata.api;

import eske.model.Gateway;
import eske.model.GatewayImpl;
import eske.model.ObjectIdentity;
import eske.model.metadata.Annotation;
import eske.model.metadata.DataFormat;
import eske.model.metadata.DataProductType;
import eske.model.metadata.Dataset;
import eske.model.metadata.DatasetCitation;
import eske.model.metadata.DatasetImpl;
import eske.model.metadata.GridImpl;
import eske.model.metadata.MetadataProfile;
import eske.model.metadata.PhysicalDomain;
import eske.model.metadata.Resource;
import eske.model.metadata.ResourceImpl;
import eske.model.metadata.Tag;
import eske.model.metadata.Taxonomy;
import eske.model.metadata.TimeFrequency;
import eske.model.metadata.Topic;
import eske.model.metadata.activities.ActivityImpl;
import eske.model.metadata.activities.modeling.EnsembleImpl;
import eske.model.metadata.activities.modeling.ExperimentImpl;
import eske.model.metadata.activities.modeling.ForcingImpl;
import eske.model.metadata.activities.observing.CampaignImpl;
import eske.model.metadata.activities.project.Project;
import eske.model.metadata.activities.project.ProjectImpl;
import eske.model.metadata.dataaccess.DataNodeImpl;
import eske.model.metadata.dataaccess.DatasetAccessPointImpl;
import eske.model.metadata.dataaccess.FileAccessPointImpl;
import eske.model.metadata.descriptive.Contact;
import eske.model.metadata.inventory.LogicalFileImpl;
import eske.model.metadata.inventory.StandardNameImpl;
import eske.model.metadata.inventory.UnitImpl;
import eske.model.metadata.inventory.VariableImpl;
import eske.model.security.Operation;
import eske.model.security.User;

import java.util.List;
import java.util.Set;

import org.safehaus.uuid.UUID;

public interface MetadataService {
    public abstract void deleteDataset(ObjectIdentity object);
    /**
     * Takes the target as an ObjectIdentity and the session user as a separate argument;
     * editAnnotation below takes neither a target nor a user.
     */
    public abstract void addAnnotationToResource(Annotation annotation, ObjectIdentity object, User sessionAdminUser);

    public abstract void editAnnotation(Annotation annotation) ;

    /**
     * Removal takes the annotation and the user but no target identity, unlike
     * addAnnotationToResource.
     */
    public abstract void deleteAnnotationFromResource(Annotation annotation,
            User sessionAdminUser);

    /**
     * Returns a ResourceImpl for any kind of identity; updateResource near the end takes such an
     * object back.
     */
    public abstract ResourceImpl getResource(ObjectIdentity object);

    /**
     * Looks up by a URL string and returns the Resource interface type, not LogicalFileImpl.
     */
    public abstract Resource findLogicalFileByUrl(String id);

    public abstract ProjectImpl getProject(ObjectIdentity oidProject);

    /**
     * This getDataset overload keys on a raw UUID and the next on an ObjectIdentity; getObject and
     * getLogicalFile also accept UUIDs.
     */
    public abstract DatasetImpl getDataset(UUID id);

	public DatasetImpl getDataset(ObjectIdentity id);

    /**
     * Returns a DatasetImpl, unlike most store methods here, which return void.
     */
    public abstract DatasetImpl storeDataset(DatasetImpl dataset);

    public abstract Project storeProject(Project project);

    /*
     * Files
     */
    LogicalFileImpl storeLogicalFile(LogicalFileImpl logicalFile);

    /**
     * Takes no argument, so the implementation chooses which gateway to return; findGatewayByName
     * and findGateways reach the others.
     */
    public abstract GatewayImpl getGateway();

    /**
     * Deprecated together with the other access-point methods, storeDatasetAccessPoint and
     * findFileAccessPointById.
     */
    @Deprecated public abstract void storeFileAccessPoint(FileAccessPointImpl accessPoint);

    @Deprecated public abstract void storeDatasetAccessPoint(DatasetAccessPointImpl dataAccessPoint);

    public abstract ProjectImpl findProjectByName(String projectName);

    public abstract List<Project> findProjects();

    public abstract void storeGrid(GridImpl grid);

    public abstract GridImpl findGridByName(String gridName);

    public abstract void storeForcing(ForcingImpl forcing);

    public abstract ForcingImpl findForcingByName(String projectName);

    public abstract List<GridImpl> findGrids();

    public abstract List<DatasetImpl> findDatasets();

    public abstract void storePhysicalDomain(PhysicalDomain physicalDomain);

    public abstract PhysicalDomain findPhysicalDomainByName(String name);

    public abstract List<PhysicalDomain> findPhysicalDomains();

    public abstract void storeTimeFrequency(TimeFrequency timeFrequency);

    public abstract TimeFrequency findTimeFrequencyByName(String name);

    public abstract List<TimeFrequency> findTimeFrequencys();

    public abstract void storeDataFormat(DataFormat dataFormat);

    public abstract void storeContact(Contact contact);

    /**
     * getDataFormatInstance and findDataFormatByName take the same name and return the same type;
     * this interface fixes no difference between them, so check the implementation before swapping
     * one for the other.
     */
    public abstract DataFormat getDataFormatInstance(String name);

    public abstract DataFormat findDataFormatByName(String name);

    public abstract List<DataFormat> findDataFormats();

    public abstract void storeDataProductType(DataProductType dataProductType);

    public abstract DataProductType findDataProductTypeByName(String name);

    public abstract List<DataProductType> findDataProductTypes();

    /**
     * Uses a raw Class and returns Object, so callers must cast the result to the class they
     * passed.
     */
    public abstract Object getObject(Class javaType, UUID uuid);

    /**
     * The caller chooses T and nothing checks it against the query; because of erasure, a wrong T
     * shows up as a ClassCastException only when the elements are used.
     */
    public abstract <T> List<T> findObjectsByNamedQuery(
            String namedQuery);

    public abstract GatewayImpl findGatewayByName(String gatewayName);

    /**
     * Finds a gateway by its Idp endpoint string; it returns the Gateway interface, while the
     * other gateway lookups return GatewayImpl.
     */
    public abstract Gateway findGatewayByIdpEndpoint(String endpoint);

    public abstract List<GatewayImpl> findGateways();

    public abstract void storeEnsemble(EnsembleImpl ensemble);

    public abstract EnsembleImpl findEnsembleByName(String ensembleName);

    public abstract void storeExperiment(ExperimentImpl experiment);

    public abstract ExperimentImpl findExperimentByName(String experimentName);

    public abstract ExperimentImpl findExperimentByUri(String experimentName);

    public abstract List<ExperimentImpl> findExperiments();

    /**
     * Returns ExperimentImpl objects and takes no filter argument.
     */
    public abstract List<ExperimentImpl> findWithAssociatedDatasets();

    public abstract StandardNameImpl findStandardNameByName(String name);

    public abstract List<StandardNameImpl> findStandardNames();

    public abstract UnitImpl findUnitBySymbol(String symbol);

    public abstract void storeVariable(VariableImpl variable);

    public abstract VariableImpl findVariableByDatasetAndName(
            DatasetImpl dataset, String name);

    /**
     * Gives access to the IdentifierService, which resolves persistent identifiers and resource
     * URIs.
     */
    public abstract IdentifierService getIdentifierService();

    public abstract ActivityImpl getActivity(ObjectIdentity oid);

	/**
	 * First of five findLogicalFilesForDatasets overloads. This one limits the result by a count
	 * and filters by a prefix string; the others filter by lists of dataset, experiment and
	 * campaign identities, with an optional mimetype and replica flag.
	 */
	public abstract List<LogicalFileImpl> findLogicalFilesForDatasets(
			List<ObjectIdentity> parentDatasetIds, int limit, String prefix);

	public abstract List<LogicalFileImpl> findLogicalFilesForDatasets(
			List<ObjectIdentity> collectionIds);

	/**
	 * The three identity lists select files by parent dataset, experiment and campaign; the
	 * signature does not define how the lists combine or how an empty list is treated.
	 */
	public abstract List<LogicalFileImpl> findLogicalFilesForDatasets(
			List<ObjectIdentity> parentDatasetIds,
			List<ObjectIdentity> experimentIds, List<ObjectIdentity> campaignIds);

	public abstract List<LogicalFileImpl> findLogicalFilesForDatasets(
			String mimetype, List<ObjectIdentity> parentDatasetIds,
			List<ObjectIdentity> experimentIds, List<ObjectIdentity> campaignIds);

	/**
	 * isReplica is a primitive boolean, so callers must pass true or false; the shorter overloads
	 * have no such argument.
	 */
	public abstract List<LogicalFileImpl> findLogicalFilesForDatasets(
			String mimetype, boolean isReplica,
			List<ObjectIdentity> parentDatasetIds,
			List<ObjectIdentity> experimentIds,
			List<ObjectIdentity> campaignIds);

	/**
	 * Three id-based lookups differ by key type: a UUID list here, then a single ObjectIdentity,
	 * then an ObjectIdentity list; the last two share the name findLogicalFileById and are told
	 * apart by argument type.
	 */
	public abstract List<LogicalFileImpl> findLogicalById(List<UUID> logicalFileIds);

	public abstract LogicalFileImpl findLogicalFileById(ObjectIdentity oid);

	public abstract List<LogicalFileImpl> findLogicalFileById(List<ObjectIdentity> logicalFileIds);

	public abstract LogicalFileImpl getLogicalFile(UUID uuid);

	@Deprecated public abstract List<FileAccessPointImpl> findFileAccessPointById(List<ObjectIdentity> objectIdentities);

	/**
	 * Needs both a name and a Taxonomy to pick a topic.
	 */
	public abstract Topic findTopicByNameAndTaxonomy(String name, Taxonomy taxonomy);

	public abstract List<Topic> findTopics();

	public abstract List<Topic> findTopicsByTaxonomy(Taxonomy taxonomy);

	public abstract List<Contact> findContacts();

	/**
	 * Takes the tag text and the resource it is for, unlike CatalogService.getTag, which takes
	 * only a name.
	 */
	public abstract Tag getTagInstance(String tag, ResourceImpl resource);

	public abstract DataNodeImpl getDataNodeInstance(String name);

	public abstract CampaignImpl findCampaignByName(String campaign);

	public abstract List<CampaignImpl> findCampaigns();

	/**
	 * Deprecated, unlike the other store methods around it.
	 */
	@Deprecated
	public abstract void storeDatasetCitation(DatasetCitation datasetCitation);

	public abstract void storeMetadataProfile(MetadataProfile metadataProfile);

	public abstract void storeTopic(Topic topic);

	public abstract List<DatasetImpl> findDatasetsByParentDataset(
			DatasetImpl parent);

	public abstract List<DatasetImpl> findDatasetsByParentProject(
			ProjectImpl parent);

    void updateResource(ResourceImpl rse);

	/**
	 * Filters datasets by a user and an Operation; the result is a Set, so it has no defined order
	 * and holds no two equal Dataset objects.
	 */
	Set<Dataset> findDatasetsByOperation(User user, Operation openincatsetup);
}
