/*
 * Looks up a DataAccessApplicationImpl by an operator string.
 */
package eske.service.metadata;

import eske.model.metadata.dataaccess.DataAccessApplicationImpl;

public interface DataAccessRepository {
	public DataAccessApplicationImpl getDataAccessApplication(String operator);
}
