package com.task.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TaskExecutorTest {

	@Test
	public void runsHigherPriorityFirstFifoWithinAndSurvivesAnException() throws Exception {
		final CountDownLatch gate = new CountDownLatch(1);
		final CountDownLatch done = new CountDownLatch(1);
		final List<String> order = Collections.synchronizedList(new ArrayList<String>());
		TaskExecutor executor = TaskExecutor.getInstance();
		// Keeps the single worker busy while the others queue up.
		executor.execute(new Task(Task.TASK_PRIORITY_NORMAL) {
			@Override
			protected void doTask() {
				try {
					gate.await(5, TimeUnit.SECONDS);
				} catch (InterruptedException e) {
					// ends the wait
				}
			}
		});
		executor.execute(named("a", Task.TASK_PRIORITY_NORMAL, order, null));
		executor.execute(new Task(Task.TASK_PRIORITY_NORMAL) {
			@Override
			protected void doTask() {
				throw new IllegalStateException("boom");
			}
		});
		executor.execute(named("high", Task.TASK_PRIORITY_HEIGHT, order, null));
		executor.execute(named("b", Task.TASK_PRIORITY_NORMAL, order, done));
		gate.countDown();

		assertTrue(done.await(5, TimeUnit.SECONDS));
		assertEquals(Arrays.asList("high", "a", "b"), order);
	}

	private static Task named(final String name, int priority, final List<String> order, final CountDownLatch done) {
		return new Task(priority) {
			@Override
			protected void doTask() {
				order.add(name);
				if (done != null) {
					done.countDown();
				}
			}
		};
	}
}
