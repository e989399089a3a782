package eske.service.oai.repository.impl.triplestore;

import eske.model.GatewayImpl;
import eske.service.oai.repository.api.OaiRepositoryRequestHandler;
import eske.service.query.api.TripleStoreService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

/**
 * Base of the handlers that answer a verb from the triple store of this gateway.
 */
public abstract class AbstractTripleStoreOaiRepositoryRequestHandler implements OaiRepositoryRequestHandler {

	protected TripleStoreService tripleStoreService;

	private GatewayImpl gateway;

	@Autowired
	public void setTripleStoreService(@Qualifier("sesameService") TripleStoreService tripleStoreService) {
		this.tripleStoreService = tripleStoreService;
	}

	@Autowired
	public void setGateway(@Qualifier("gateway") GatewayImpl gateway) {
		this.gateway = gateway;
	}

	/**
	 * This gateway, whose repository is answering.
	 */
	public GatewayImpl getGateway() {
		return gateway;
	}
}
