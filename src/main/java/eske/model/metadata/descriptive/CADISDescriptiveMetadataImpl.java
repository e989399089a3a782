/*
 * Keeps CADIS fields alongside the inherited descriptive metadata of one Dataset, which is passed
 * to the superclass as the parent. Resolution types and restrictions are held in lists whose add
 * methods check contains first, so a repeated value is dropped silently, where most base-class
 * adds throw IllegalStateException.
 */
package eske.model.metadata.descriptive;

import eske.model.metadata.CadisResolutionType;
import eske.model.metadata.Dataset;

import java.net.URI;
import java.util.ArrayList;
import java.util.Collection;

import org.apache.commons.collections.collection.UnmodifiableCollection;

public class CADISDescriptiveMetadataImpl extends DescriptiveMetadataImpl implements CADISDescriptiveMetadata {

	private static final long serialVersionUID = 1L;

	private CADISMetadataProfile cadisMetadataProfile;

	/**
	 * Resolution types are handed out only as an unmodifiable view, so changes go through add and
	 * remove or the protected reference getter.
	 */
	private Collection<CadisResolutionType> cadisResolutionTypesReference = new ArrayList<CadisResolutionType>();
	private String idnNode;
	private String grantNumber;
	private String spatialResolution;
	private URI readMeFile;

	private Collection<String> useAndAccessRestrictions = new ArrayList<String>();

	/**
	 * Leaves the parent Dataset unset; both lists still start empty because field initialisers run
	 * in every constructor.
	 */
	protected CADISDescriptiveMetadataImpl() {
	}

	public CADISDescriptiveMetadataImpl(Dataset dataset) {
		super(dataset);
	}

	/**
	 * contains uses equals, so adding an equal type twice leaves one entry, and null is kept at
	 * most once like any other value.
	 */
	public void addCadisResolutionType(CadisResolutionType resolutionType) {
		if (!cadisResolutionTypesReference.contains(resolutionType)) {
			cadisResolutionTypesReference.add(resolutionType);
		}
	}

	public void addUseAndAccessRestriction(String useAndAccessRestriction) {
		if (!useAndAccessRestrictions.contains(useAndAccessRestriction)) {
			useAndAccessRestrictions.add(useAndAccessRestriction);
		}
	}

	public CADISMetadataProfile getCadisMetadataProfile() {
		return cadisMetadataProfile;
	}

	/**
	 * The view follows later changes to the list, but calling add, remove or clear on it throws
	 * UnsupportedOperationException.
	 */
	public Collection<CadisResolutionType> getCadisResolutionTypes() {
		return UnmodifiableCollection.decorate(cadisResolutionTypesReference);
	}

	protected Collection<CadisResolutionType> getCadisResolutionTypesReference() {
		return cadisResolutionTypesReference;
	}

	public String getGrantNumber() {
		return grantNumber;
	}
	
	public String getIdnNode() {
		return idnNode;
	}

	public URI getReadMeFile() {
		return readMeFile;
	}

	public String getSpatialResolution() {
		return spatialResolution;
	}

	/**
	 * Unlike the resolution types, the live list is returned, so edits made through it change this
	 * object and skip the duplicate check in addUseAndAccessRestriction.
	 */
	public Collection<String> getUseAndAccessRestrictions() {
		return useAndAccessRestrictions;
	}

	public void removeAllCadisResolutionTypes() {
		cadisResolutionTypesReference.clear();
	}

	public void removeAllUseAndAccessRestrictions() {
		useAndAccessRestrictions.clear();
	}

	public void removeCadisResolutionType(CadisResolutionType resolutionType) {
		cadisResolutionTypesReference.remove(resolutionType);
	}

	public void removeUseAndAccessRestriction(String restriction) {
		useAndAccessRestrictions.remove(restriction);
	}

	public void setCadisMetadataProfile(CADISMetadataProfile cadisMetadataProfile) {
		this.cadisMetadataProfile = cadisMetadataProfile;
	}

	public void setGrantNumber(String grantNumber) {
		this.grantNumber = grantNumber;
	}
	
	public void setIdnNode(String idnNode) {
		this.idnNode = idnNode;
	}

	public void setReadMeFile(URI readMeFile) {
		this.readMeFile = readMeFile;
	}

	public void setSpatialResolution(String spatialResolution) {
		this.spatialResolution = spatialResolution;
	}

	/**
	 * Stores the caller's collection itself, so later add and remove calls act on that same
	 * collection.
	 */
	public void setUseAndAccessRestrictions(
			Collection<String> useAndAccessRestrictions) {
		this.useAndAccessRestrictions = useAndAccessRestrictions;
	}

	
	
}
