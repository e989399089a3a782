package eske.model.metadata;

/**
 * A resource distributed under a license.
 */
public interface LicensedResource {

	public License getLicense();

	public void setLicense(License license);

}
