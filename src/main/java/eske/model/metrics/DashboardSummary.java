/*
 * Mutable holder for site-wide figures: total, recent and new user counts, plus the number and
 * total size of file downloads. Every field is a boxed Long that stays null until set, so callers
 * must handle null before unboxing or doing arithmetic.
 */
package eske.model.metrics;

public class DashboardSummary {
	
	private Long userCount;
	
	private Long recentUserCount;
	
	private Long newUserCount;
	
	private Long fileDownloadCount;
	
	private Long fileDownloadSize;
	
	public Long getUserCount() {
		return userCount;
	}

	public void setUserCount(Long userCount) {
		this.userCount = userCount;
	}

	public Long getRecentUserCount() {
		return recentUserCount;
	}

	public void setRecentUserCount(Long recentUserCount) {
		this.recentUserCount = recentUserCount;
	}

	public Long getNewUserCount() {
		return newUserCount;
	}

	public void setNewUserCount(Long newUserCount) {
		this.newUserCount = newUserCount;
	}
	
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
