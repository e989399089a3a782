package eske.model;

import java.net.URL;
import java.util.Date;

public class GatewayImpl extends AbstractPersistableEntity implements Gateway {

    private static final long serialVersionUID = 1L;

    private String name;
    private String description;
    private String myProxyEndpoint;
    private URL baseURL;
    private URL oaiRepositoryURL;
    private Date dateUpdated = new Date();

    protected GatewayImpl() {
    }

    public GatewayImpl(String name, String description, String myProxyEndpoint, URL baseURL, URL oaiRepositoryURL) {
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

    public Date getDateUpdated() {
        return dateUpdated;
    }

    public String getRdfId() {
        return "gateway_" + name.toLowerCase().replaceAll("\\W", "_");
    }

    @Override
    public String toString() {
        return name;
    }
}
