/*
 * Contract for a synchronization pass, run either without arguments or for one given resource;
 * both forms return an int.
 */
package eske.service.query.api;

import eske.model.RDFresource;

public interface RDFsynchronizer {

	int synchronize() throws QueryException;

	int synchronize(RDFresource resource);
}
