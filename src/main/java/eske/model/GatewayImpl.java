/*
 * A gateway entity with its name, description, endpoints and URLs, plus an ordered list of the
 * top-level datasets it owns. addChildDataset rejects a dataset already in the list and points the
 * dataset back at this gateway, which keeps the list and the dataset's gateway link in step.
 * removeChildDataset only drops the dataset from the list. The name drives both toString and the
 * RDF id.
 */
package eske.model;

import eske.model.metadata.Dataset;
import eske.model.metadata.DatasetImpl;
import eske.model.metadata.MetadataProfile;

import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.safehaus.uuid.UUID;

public class GatewayImpl extends AbstractPersistableEntity implements Gateway {

    private static final long serialVersionUID = 1L;

    /**
     * The gateway of the groups that hold across all gateways (e.g. the system administrators).
     */
    public static final GatewayImpl SYSTEM_GATEWAY = new GatewayImpl(new UUID("00000000-0000-0000-0000-000000000000"), "system");

    private String name;
    private String description;
    private String myProxyEndpoint;
    private URL baseURL;
    private URL oaiRepositoryURL;
    /**
     * Set when the object is constructed; nothing shown here changes it afterwards.
     */
    private Date dateUpdated = new Date();
    private MetadataProfile metadataProfile;
    private List<Dataset> topLevelDatasets = new ArrayList<Dataset>();

    protected GatewayImpl() {
    }

    /**
     * Uses the supplied identifier rather than generating one; only used for the system gateway
     * constant.
     */
    private GatewayImpl(UUID identifier, String name) {
        super(identifier);
        this.name = name;
    }

    public GatewayImpl(String name, String description, String myProxyEndpoint, URL baseURL, URL oaiRepositoryURL) {
        // super(true) gives each gateway made through this constructor a fresh time-based UUID.
        super(true);
        this.name = name;
        this.description = description;
        this.myProxyEndpoint = myProxyEndpoint;
        this.baseURL = baseURL;
        this.oaiRepositoryURL = oaiRepositoryURL;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getMyProxyEndpoint() {
        return myProxyEndpoint;
    }

    public URL getBaseURL() {
        return baseURL;
    }

    public void setBaseURL(URL baseURL) {
        this.baseURL = baseURL;
    }

    public URL getOaiRepositoryURL() {
        return oaiRepositoryURL;
    }

    public MetadataProfile getMetadataProfile() {
        return metadataProfile;
    }

    /**
     * Makes the dataset a top-level dataset of this gateway.
     */
    public void addChildDataset(Dataset dataset) {
        // contains goes through equals, which compares identifiers, so a different object with the
        // same identifier counts as a duplicate.
        if (topLevelDatasets.contains(dataset)) {
            throw new IllegalStateException("Gateway already contains the specified dataset");
        }
        topLevelDatasets.add(dataset);
        ((DatasetImpl) dataset).setGateway(this);
    }

    /**
     * Leaves the dataset's gateway link as it was. Removing a dataset that is not in the list
     * changes nothing.
     */
    public void removeChildDataset(Dataset dataset) {
        topLevelDatasets.remove(dataset);
    }

    public Integer getIndexOf(Dataset dataset) {
        // Boxed result; it is -1 when the dataset is not a top-level dataset of this gateway.
        return topLevelDatasets.indexOf(dataset);
    }

    public Collection<Dataset> getNestedDatasets() {
        // The view is read-only but backed by the list, so later additions and removals show
        // through it.
        return Collections.unmodifiableList(topLevelDatasets);
    }

    public Long getNestedDatasetCount() {
        return Long.valueOf(topLevelDatasets.size());
    }

    /**
     * A gateway is not a dataset.
     */
    public boolean isTopLevelDataset() {
        return false;
    }

    public Date getDateUpdated() {
        return dateUpdated;
    }

    public String getRdfId() {
        // The name is lowercased, then each non-word character becomes an underscore, e.g. "My
        // Portal-1" gives "gateway_my_portal_1". A null name throws NullPointerException.
        return "gateway_" + name.toLowerCase().replaceAll("\\W", "_");
    }

    @Override
    public String toString() {
        return name;
    }
}
