/*
 * Publishes local content into a dataset for a user, either a directory (optionally recursive) or
 * an explicit file set, returning a String.
 */
package eske.service.publishing.api;

import eske.model.metadata.Dataset;
import eske.model.security.User;

import java.io.File;
import java.util.Set;

public interface LocalPublishingService {

	String publishDirectory(User user, Dataset dataset, File directory, boolean recursive);

	String publishFiles(User user, Dataset dataset, Set<File> files);

}
