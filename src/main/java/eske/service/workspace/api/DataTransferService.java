package eske.service.workspace.api;

/**
 * Moves requested files between storage systems (e.g. stages them from tape through an SRM) for
 * data transfer requests; the data transfer monitor job is handed one.
 */
public interface DataTransferService {
}
