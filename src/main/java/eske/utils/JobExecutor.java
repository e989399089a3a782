/*
 * Runs Callable jobs on one background thread and tracks each job by a random UUID string.
 * executeJob records PROCESSING, submits the job and stores its Future. getStatus polls that
 * Future: once it is done, the status becomes SUCCESSFUL and a non-null result is cached for
 * getSuccessfulResult, while failures become UNSUCCESSFUL. A result therefore becomes available
 * only after a getStatus call has seen the job finish.
 */
package eske.utils;

import java.io.Serializable;
import java.util.Date;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.safehaus.uuid.UUIDGenerator;

public class JobExecutor<T> {
	private static final Log LOG = LogFactory.getLog(JobExecutor.class);

	/**
	 * With a single thread, jobs run one after another in the order they were submitted.
	 */
	private final ExecutorService exec = Executors.newSingleThreadExecutor();
	/**
	 * Holds the last known status for each id, and the set of ids returned by getJobIds.
	 */
	private final Map<String, Status> statusMap = new ConcurrentHashMap<String, Status>();
	private final Map<String, Future<T>> futuresMap = new ConcurrentHashMap<String, Future<T>>();
	/**
	 * Holds only non-null results, because ConcurrentHashMap rejects null values.
	 */
	private final Map<String, T> completedFuturesMap = new ConcurrentHashMap<String, T>();

	public final static class Status implements Serializable {
		private static final long serialVersionUID = -2448831981333659128L;

		private final Date startTime;

		public Date getStartTime() {
			return startTime;
		}

		public State getState() {
			return state;
		}

		public String getMessage() {
			return message;
		}

		private final State state;

		private String message;

		/**
		 * startTime is when this Status object is created. Each change of state creates a new
		 * Status, so a finished job shows the time getStatus first saw it finish.
		 */
		public Status(final State state) {
			startTime = new Date();
			this.state = state;
		}

		public Status(final State state, final String message) {
			startTime = new Date();
			this.state = state;
			this.message = message;
		}

		@Override
		public String toString() {
			return new StringBuilder().append(state).append(message != null ? new StringBuilder(" : ").append(message).toString() : "").toString();
		}
	}

	public enum State {
		SUCCESSFUL, UNSUCCESSFUL, PROCESSING, UNKNOWN
	}

	private JobExecutor() {
	}

	public Status getStatus(final String uuid) {
		if (uuid == null) {
			throw new NullPointerException("The uuid cannot be null");
		}

		final Status status = statusMap.get(uuid);
		if (status == null){
			return new Status(JobExecutor.State.UNKNOWN, "That ID in unkown.");
		}

		// Finished states are returned as stored, without looking at the Future again.
		if (!status.getState().equals(State.PROCESSING)) {
			return status;
		}

		try {
			final Future<T> future = futuresMap.get(uuid);
			if (future == null){
				return new Status(JobExecutor.State.UNKNOWN);
			}
			// If the job is not done yet, control falls through and the stored PROCESSING status
			// is returned.
			if (future.isDone()) {
				final Status s = new Status(State.SUCCESSFUL, "Job successfully run.");
				statusMap.put(uuid, s);
				// get does not block here because the future is done. If the job threw, get throws
				// ExecutionException, and the catch below replaces the SUCCESSFUL status just
				// stored with UNSUCCESSFUL.
				if (future.get() != null) {
					completedFuturesMap.put(uuid, future.get());
				}
				return s;
			}
		} catch (InterruptedException e) {
			LOG.error(e.getMessage(), e);
			// Sets the interrupt flag again so that callers further up can still see the
			// interruption.
			Thread.currentThread().interrupt();
			final Status s = new Status(State.UNSUCCESSFUL, e.getMessage());
			statusMap.put(uuid, s);
			return s;
		} catch (ExecutionException e) {
			LOG.error(e.getMessage(), e);
			final Status s = new Status(State.UNSUCCESSFUL, e.getMessage());
			statusMap.put(uuid, s);
			return s;
		} catch (Exception e) {
			LOG.error(e.getMessage(), e);
			final Status s = new Status(State.UNSUCCESSFUL, e.getMessage());
			statusMap.put(uuid, s);
			return s;
		}

		return status;

	}

	/**
	 * Returns null for unknown ids, for null results and for jobs that getStatus has not yet seen
	 * finish.
	 */
	public T getSuccessfulResult(final String uuid) {
		return completedFuturesMap.get(uuid);
	}

	public String executeJob(final Callable<T> callable) {
		if (callable == null) {
			throw new NullPointerException("The callable cannot be null");
		}
		final String uuid = UUIDGenerator.getInstance().generateRandomBasedUUID().toString();
		// The status is stored before the future. A getStatus call in that gap finds PROCESSING
		// with no future and reports UNKNOWN.
		statusMap.put(uuid, new Status(JobExecutor.State.PROCESSING));
		final Future<T> future = exec.submit(callable);
		futuresMap.put(uuid, future);

		return uuid;

	}

	public void shutDown() {
		// Already submitted jobs still run, but the executor accepts no new ones.
		exec.shutdown();
	}

	public Set<String> getJobIds() {
		// This is a live view backed by the status map.
		return statusMap.keySet();
	}

	/**
	 * before using generics set the static type: JobExecutor<Double> je = JobExecutor.newJobExecutor();
	 */
	public static <T> JobExecutor newJobExecutor() {
		return new JobExecutor<T>();
	}

}
