/*
 * Builds an identifier from the prefix, a dot, then the file name passed through
 * StringUtils.sanitize.
 */
package eske.service.publishing.impl.spring.ncmlHarvest.handlers;

import eske.utils.StringUtils;

import java.io.File;

public class LocalPublishingUtils {

	public static String makePersistentIdentifier(String pid, File file) {
		return pid + "." + StringUtils.sanitize(file.getName());
	}
}
