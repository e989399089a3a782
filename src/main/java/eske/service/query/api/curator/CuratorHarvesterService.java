package eske.service.query.api.curator;

/**
 * Each method harvests one kind of curator entity. The flag also controls synchronizing back to
 * the curator.
 */
public interface CuratorHarvesterService {

	/**
	 * Harvests all agencies from the curator.
	 *
	 * @param synchronizeToCurator whether to synchronize with the curator
	 */
	void insertAllAgencies(boolean synchronizeToCurator);

	void insertAllModelComponentFrameworks(boolean synchronizeToCurator);

	void insertAllModelComponents(boolean synchronizeToCurator);

	void insertProperties(boolean synchronizeToCurator);

}
