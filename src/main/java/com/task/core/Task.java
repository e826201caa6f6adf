package com.task.core;

/**
 * A unit of background work for {@link TaskExecutor}. Higher priority runs first.
 */
public abstract class Task {
	public static final int TASK_PRIORITY_NORMAL = 0;
	public static final int TASK_PRIORITY_HEIGHT = 1;

	final int priority;
	/** Order of submission, set by the executor. */
	long sequence;

	public Task(int priority) {
		this.priority = priority;
	}

	protected abstract void doTask();
}
