/*
 * Represents a named framework as a MODEL-type resource; its gateway, RDF ID and update date are
 * computed on each call, not stored.
 */
package eske.model.metadata.curator;

import eske.model.GatewayImpl;
import eske.model.RDFresource;
import eske.model.metadata.RdfIdBuilder;
import eske.model.metadata.ResourceImpl;
import eske.model.metadata.ResourceType;
import eske.utils.Epoch;

import java.util.Date;

/**
 * Represents a runtime grid framework.
 */
public class ModelComponentFramework
	extends ResourceImpl
	implements RDFresource {
	
	private static final long serialVersionUID = 1L;
	
	protected ModelComponentFramework() {
		super(ResourceType.MODEL, false);
	}
	
	public ModelComponentFramework(String name) {
		super(ResourceType.MODEL, name, true);
	}

	@Override
	public GatewayImpl getGateway() {
		// Builds a new GatewayImpl from fixed values on every call, so two calls never return the
		// same instance.
		return new GatewayImpl("TEMP", null, "TEMP", null, null);
	}

	/**
	 * Returns the RDF ID for this component.
	 */
	@Override
	public String getRdfId() { //TODO ModelComponentFramework.getRdfId()
		// The prefixed, lowercased name is passed to RdfIdBuilder.normalize; a null name throws
		// here.
		return RdfIdBuilder.normalize(new StringBuilder("modelcomponentframework_").append(this.getName().toLowerCase()).toString());
	}
	
	@Override
	public Date getDateUpdated() { //TODO ModelComponentFramework.getDateUpdated()
		// Every framework reports the same fixed date from Epoch.
		return Epoch.getDate();
	}
}
