/*
 * Implements the OAI persistence operations on Spring's HibernateTemplate. Harvesting logs are
 * saved, fetched by UUID, listed per harvester gateway through a named query, and deleted. A
 * gateway is resolved from its repository URL through a second named query.
 */
package eske.dao.oai.impl.hibernate;

import eske.dao.oai.api.OaiDAO;
import eske.model.GatewayImpl;
import eske.model.oai.HarvestingLog;

import java.net.URL;
import java.util.List;

import org.safehaus.uuid.UUID;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

public class OaiDAOImpl extends HibernateDaoSupport implements OaiDAO {

    /*
     * (non-Javadoc)
     * 
     * @see eske.dao.oai.api.OaiDAO#storeHarvestingLog(eske.model.oai.HarvestingLog)
     */
    public void storeHarvestingLog(HarvestingLog harvestingLog) {
        getHibernateTemplate().saveOrUpdate(harvestingLog);
    }

    /*
     * (non-Javadoc)
     * 
     * @see eske.dao.oai.api.OaiDAO#findHarvestingLogsByHarvesterGateway(eske.model.GatewayImpl)
     */
    @SuppressWarnings("unchecked")
    public List<HarvestingLog> findHarvestingLogsByHarvesterGateway(GatewayImpl harvesterGateway) {
        // The gateway entity itself is bound as the named parameter, so the query matches logs by
        // that gateway.
        return getHibernateTemplate().findByNamedQueryAndNamedParam(
                "findHarvestingLogsByHarvesterGateway", "harvesterGateway", harvesterGateway);
    }

    /*
     * (non-Javadoc)
     * 
     * @see eske.dao.oai.api.OaiDAO#getHarvestingLog(org.safehaus.uuid.UUID)
     */
    public HarvestingLog getHarvestingLog(UUID id) {
        // get returns null, rather than throwing, when no log has this identifier.
        return (HarvestingLog) getHibernateTemplate().get(HarvestingLog.class, id);
    }

    /*
     * (non-Javadoc)
     * 
     * @see eske.dao.oai.api.OaiDAO#deleteHarvestingLog(eske.model.oai.HarvestingLog)
     */
    public void deleteHarvestingLog(HarvestingLog log) {
        getHibernateTemplate().delete(log);
    }

    /*
     * (non-Javadoc)
     * 
     * @see eske.dao.oai.api.OaiDAO#findGatewaByOaiRepositoryUrl(java.net.URL)
     */
    @SuppressWarnings("unchecked")
    public GatewayImpl findGatewaByOaiRepositoryUrl(URL oaiRepositoryURL) {
        // The URL is bound as its string form.
        List<GatewayImpl> gateways = getHibernateTemplate().findByNamedQueryAndNamedParam(
                "findGatewaByOaiRepositoryUrl", "oaiRepositoryURL", oaiRepositoryURL.toString());
        // A gateway is returned only when exactly one matches. Both no match and several matches
        // give null.
        if (gateways.size() == 1) {
            return gateways.get(0);
        }
        return null;
    }

}
