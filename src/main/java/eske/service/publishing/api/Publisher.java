/*
 * Single-method contract for a publish action that may fail with the unchecked
 * PublishingException.
 */
package eske.service.publishing.api;

public interface Publisher {

	void publish() throws PublishingException;

}
