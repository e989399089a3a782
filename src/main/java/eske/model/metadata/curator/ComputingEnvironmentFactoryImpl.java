package eske.model.metadata.curator;

import eske.dao.NewInstanceIdentifierStrategy;
import eske.dao.impl.hibernate.VersionedUUIDIdentifier;
import eske.model.Identifier;
import eske.model.metadata.curator.property.PropertyValue;

import org.safehaus.uuid.UUID;

/**
 * Creates instances of the {@link ComputingEnvironment ComputingEnvironment} class
 * using a strategy for defining identifiers.
 */
public class ComputingEnvironmentFactoryImpl
	implements ComputingEnvironmentFactory {

	private final NewInstanceIdentifierStrategy newInstanceIdentifierStrategy;

	/**
	 * Creates a new instance of the ComputingEnvironmentFactoryImpl class.
	 * @param newInstanceIdentifierStrategy - strategy for using new identifiers
	 */
	public ComputingEnvironmentFactoryImpl(NewInstanceIdentifierStrategy newInstanceIdentifierStrategy) {
		this.newInstanceIdentifierStrategy = newInstanceIdentifierStrategy;
	}

	public ComputingEnvironment createComputingEnvironment(PropertyValue platform, PropertyValue processor,
			PropertyValue operatingSystem, PropertyValue languageCompiler, PropertyValue machine) {
		// The identifier comes from the injected strategy, not from the entity itself.
		Identifier newIdentifier = newInstanceIdentifierStrategy.generateNewIdentifier(ComputingEnvironment.class);
		// The casts assume the strategy returns a VersionedUUIDIdentifier whose value is a UUID.
		// Any other result throws ClassCastException.
		VersionedUUIDIdentifier vuId = (VersionedUUIDIdentifier) newIdentifier;
		return new ComputingEnvironment((UUID) vuId.getIdentifierValue(), platform, processor, operatingSystem,
				languageCompiler, machine);
	}
	
}
