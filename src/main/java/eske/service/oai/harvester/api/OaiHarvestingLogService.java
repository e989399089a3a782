/*
 * Declares how harvesting logs are stored and looked up, by id or by harvester gateway, and how
 * the gateway registered for an OAI repository URL is found.
 */
package eske.service.oai.harvester.api;

import eske.model.GatewayImpl;
import eske.model.oai.HarvestingLog;

import java.net.URL;
import java.util.List;

import org.safehaus.uuid.UUID;

public interface OaiHarvestingLogService {

	HarvestingLog getHarvestingLog(UUID id);

	List<HarvestingLog> listHarvestingLogs(GatewayImpl harvesterGateway);

	void storeHarvestingLog(HarvestingLog harvestingLog);

	GatewayImpl findGatewaByOaiRepositoryUrl(URL oaiRepositoryURL);

}
