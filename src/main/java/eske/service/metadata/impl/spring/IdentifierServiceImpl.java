package eske.service.metadata.impl.spring;

import eske.dao.metadata.api.DatasetRepository;
import eske.dao.metadata.api.IdentifierDAO;
import eske.model.GatewayImpl;
import eske.model.ObjectIdentity;
import eske.model.ObjectIdentityImpl;
import eske.model.metadata.DatasetImpl;
import eske.model.metadata.IdentifierType;
import eske.model.metadata.PersistentIdentifier;
import eske.model.metadata.PersistentIdentifierImpl;
import eske.model.metadata.ResourceImpl;
import eske.model.metadata.ResourceURI;
import eske.service.metadata.api.IdentifierService;
import eske.service.metadata.api.ObjectNotFoundException;

import org.hibernate.Hibernate;
import org.springframework.transaction.annotation.Transactional;

/**
 * {@link IdentifierService} over the dataset repository and the identifier authority.
 */
@Transactional
public class IdentifierServiceImpl implements IdentifierService {

	private final DatasetRepository datasetRepository;
	private final IdentifierDAO identifierDAO;
	private final GatewayImpl gateway;

	public IdentifierServiceImpl(DatasetRepository datasetRepository, IdentifierDAO identifierDAO, GatewayImpl gateway) {
		this.datasetRepository = datasetRepository;
		this.identifierDAO = identifierDAO;
		this.gateway = gateway;
	}

	/**
	 * @return the dataset holding the identifier, or null when none does.
	 */
	public DatasetImpl getDatasetByIdentifier(PersistentIdentifier identifier) {
		return (DatasetImpl) datasetRepository.findBy(identifier);
	}

	/**
	 * Resolves a URI of this gateway to the resource (dataset, logical file, ...) holding its
	 * identifier of type ID.
	 * @throws ObjectNotFoundException when the URI names another gateway or no resource here.
	 */
	public ObjectIdentity resolveResourceURI(ResourceURI resourceUri) {
		if (gateway.getName().equals(resourceUri.getAuthorityName())) {
			PersistentIdentifier identifier = identifierDAO.findPersistentIdentifier(new PersistentIdentifierImpl(
					resourceUri.getPersistentIdentifier(), IdentifierType.ID));
			if (identifier != null && identifier.getTarget() != null) {
				ResourceImpl target = identifier.getTarget();
				return new ObjectIdentityImpl(Hibernate.getClass(target), target.getIdentifier());
			}
		}
		throw new ObjectNotFoundException(new ObjectIdentityImpl(resourceUri.toString()));
	}
}
