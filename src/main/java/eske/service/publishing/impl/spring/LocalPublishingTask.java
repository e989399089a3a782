package eske.service.publishing.impl.spring;

import eske.metadata.complete.AbstractPublishingTask;
import eske.metadata.complete.PublishingResult;
import eske.metadata.complete.thredds.PublishingTaskResultImpl;
import eske.metadata.ingestor.MetadataIngestor;
import eske.service.publishing.api.Publisher;
import eske.service.publishing.api.PublishingException;

/**
 * Publishes local files through a metadata ingestor, either when run by the publishing execution
 * service or directly through {@link #publish()}. The result is the ingestor's; a failure of the
 * ingest itself is added to it.
 */
public class LocalPublishingTask extends AbstractPublishingTask implements Publisher {

	private final MetadataIngestor ingestor;
	private PublishingResult result;

	public LocalPublishingTask(String description, MetadataIngestor ingestor) {
		super(description);
		this.ingestor = ingestor;
		this.result = new PublishingTaskResultImpl(this);
	}

	/**
	 * Failures met while scanning stay in the result; only a failed ingest throws.
	 */
	public void publish() throws PublishingException {
		try {
			result = ingestor.ingest();
		} catch (RuntimeException e) {
			throw new PublishingException(getDescription(), e);
		}
	}

	@Override
	protected PublishingResult handleExecuteInternal() {
		try {
			publish();
		} catch (PublishingException e) {
			result.addThrownException(e);
		}
		return result;
	}

	@Override
	public String toString() {
		return new StringBuilder(getDescription()).append("\n ").append(result).append("\n").toString();
	}
}
