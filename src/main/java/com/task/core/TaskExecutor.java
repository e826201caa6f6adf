package com.task.core;

import java.util.Comparator;
import java.util.concurrent.PriorityBlockingQueue;

import com.media.util.Logger2;

/**
 * Runs tasks one at a time on a single worker thread: higher priority first, in submission order
 * within a priority. A task that throws does not stop the worker.
 */
public class TaskExecutor {
	private static final String TAG = "TaskExecutor";
	private static TaskExecutor instance;

	private final PriorityBlockingQueue<Task> queue = new PriorityBlockingQueue<Task>(16, new Comparator<Task>() {
		@Override
		public int compare(Task a, Task b) {
			if (a.priority != b.priority) {
				return a.priority > b.priority ? -1 : 1;
			}
			return a.sequence < b.sequence ? -1 : (a.sequence == b.sequence ? 0 : 1);
		}
	});
	private long counter;

	public static synchronized TaskExecutor getInstance() {
		if (instance == null) {
			instance = new TaskExecutor();
		}
		return instance;
	}

	private TaskExecutor() {
		Thread worker = new Thread(new Runnable() {
			@Override
			public void run() {
				while (true) {
					Task task;
					try {
						task = queue.take();
					} catch (InterruptedException e) {
						continue;
					}
					try {
						task.doTask();
					} catch (Throwable t) {
						Logger2.e(TAG, "task failed: " + t);
					}
				}
			}
		}, "TaskExecutor");
		worker.setDaemon(true);
		worker.start();
	}

	public void execute(Task task) {
		if (task == null) {
			return;
		}
		synchronized (this) {
			task.sequence = counter++;
		}
		queue.put(task);
	}
}
