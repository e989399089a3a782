package eske.model.metadata.dataaccess;

import java.util.List;

/**
 * A client application that downloads files, such as "Web Browser" or "DataMover-Lite", with the
 * capability types it can use.
 */
public interface DataAccessApplication {

	public String getName();

	/**
	 * @return an unmodifiable list of the capability types the application can use, most
	 * preferred first
	 */
	public List<DataAccessCapabilityType> getDataAccessCapabilityTypes();

}
