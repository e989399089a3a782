package eske.model.metadata.dataaccess;

/**
 * A kind of data access service, such as "File" (the gateway's local disk) or "TDS".
 */
public interface DataAccessCapabilityType {

	public String getName();

}
