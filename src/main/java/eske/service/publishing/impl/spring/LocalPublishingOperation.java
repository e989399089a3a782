/*
 * Groups a fixed list of publishing tasks into one dataset-update operation and reports on them.
 * Results are collected task by task in list order, errors count only once the operation is
 * complete, and the text summary is the description followed by each task's own text.
 */
package eske.service.publishing.impl.spring;

import eske.metadata.complete.AbstractPublishingOperation;
import eske.metadata.complete.PublishingOperationType;
import eske.metadata.complete.PublishingResult;
import eske.metadata.complete.PublishingTask;
import eske.model.security.User;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * An operation adding local files to an existing dataset, made of the given tasks.
 */
public class LocalPublishingOperation extends AbstractPublishingOperation {

	private final List<PublishingTask> tasks;

	public LocalPublishingOperation(User initiator, String description, List<PublishingTask> tasks) {
		super(initiator, PublishingOperationType.UPDATE_DATASET);
		this.description = description;
		// The list is copied and wrapped, so later changes to the caller's list do not reach the
		// operation and getTasks cannot change it; a null list throws a NullPointerException here.
		this.tasks = Collections.unmodifiableList(new ArrayList<PublishingTask>(tasks));
	}

	public List<PublishingTask> getTasks() {
		return tasks;
	}

	/**
	 * Waits for the tasks that are still running.
	 */
	public List<PublishingResult> getTaskResults() {
		List<PublishingResult> results = new ArrayList<PublishingResult>();
		for (PublishingTask task : tasks) {
			results.add(task.getResult());
		}
		return results;
	}

	/**
	 * False while tasks are still running.
	 */
	public boolean hasTaskErrorsOrExceptions() {
		if (!isComplete()) {
			return false;
		}
		for (PublishingResult result : getTaskResults()) {
			// One result with either errors or a thrown exception is enough; later results are not
			// read.
			if (result.hasErrors() || result.hasThrownException()) {
				return true;
			}
		}
		return false;
	}

	public String getTaskResultsAsString() {
		StringBuilder text = new StringBuilder(getDescription()).append("\n");
		for (PublishingTask task : tasks) {
			// No separator is added between tasks, so each task's toString supplies its own line
			// breaks (LocalPublishingTask ends with one).
			text.append(task.toString());
		}
		return text.toString();
	}

	public String getChangeLogComment() {
		return getDescription();
	}
}
