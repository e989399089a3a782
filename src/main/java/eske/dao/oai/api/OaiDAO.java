/*
 * Declares persistence for OAI harvesting logs: store, fetch by UUID, list per harvester gateway
 * and delete. It also declares a lookup of the gateway that serves a given OAI repository URL.
 */
package eske.dao.oai.api;

import eske.model.GatewayImpl;
import eske.model.oai.HarvestingLog;

import java.net.URL;
import java.util.List;

import org.safehaus.uuid.UUID;

public interface OaiDAO {
    public void storeHarvestingLog(HarvestingLog harvestingLog);

    public HarvestingLog getHarvestingLog(UUID id);

    public List<HarvestingLog> findHarvestingLogsByHarvesterGateway(GatewayImpl harvesterGateway);

    public void deleteHarvestingLog(HarvestingLog harvestingLog);

    public GatewayImpl findGatewaByOaiRepositoryUrl(URL oaiRepositoryURL);
}
