/*
 * Declares the CADIS-specific fields that a Dataset's descriptive metadata carries on top of
 * DescriptiveMetadata. Resolution types and use-and-access restrictions are collections, and the
 * single-valued fields are a metadata profile, grant number, IDN node, spatial resolution and a
 * README URI. Collection members change through add, remove and removeAll calls.
 */
package eske.model.metadata.descriptive;

import eske.model.metadata.CadisResolutionType;

import java.net.URI;
import java.util.Collection;

/**
 * Specifies the contract for all Descriptive Metadata associated with CADIS
 * specified attributes of a Dataset. 
 * 
 *
 */
public interface CADISDescriptiveMetadata extends DescriptiveMetadata {

	/**
	 * CADISDescriptiveMetadataImpl ignores a type that is already present instead of throwing,
	 * unlike the base class add methods.
	 */
	void addCadisResolutionType(CadisResolutionType resolutionType);

	void addUseAndAccessRestriction(String useAndAccessRestriction);

	CADISMetadataProfile getCadisMetadataProfile();

	Collection<CadisResolutionType> getCadisResolutionTypes();

	String getGrantNumber();
	
	String getIdnNode();

	URI getReadMeFile();

	String getSpatialResolution();

	Collection<String> getUseAndAccessRestrictions();

	void removeAllCadisResolutionTypes();

	void removeAllUseAndAccessRestrictions();

	void removeCadisResolutionType(CadisResolutionType resolutionType);

	void removeUseAndAccessRestriction(String restriction);

	void setCadisMetadataProfile(CADISMetadataProfile cadisMetadataProfile);

	void setGrantNumber(String grantNumber);
	
	void setIdnNode(String idnNode);

	void setReadMeFile(URI readMeFile);

	void setSpatialResolution(String spatialResolution);

	void setUseAndAccessRestrictions(Collection<String> useAndAccessRestrictions);

}
