/*
 * Mutable holder for one dataset's download count and total download size; both boxed Longs stay
 * null until set.
 */
package eske.model.metrics;

public class DatasetSummary {
	
	private Long fileDownloadCount;
	
	private Long fileDownloadSize;
	
	public Long getFileDownloadCount() {
		return fileDownloadCount;
	}

	public void setFileDownloadCount(Long fileDownloadCount) {
		this.fileDownloadCount = fileDownloadCount;
	}

	public Long getFileDownloadSize() {
		return fileDownloadSize;
	}

	public void setFileDownloadSize(Long fileDownloadSize) {
		this.fileDownloadSize = fileDownloadSize;
	}
	
}
