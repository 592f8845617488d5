/*
 * Checks CommonjThreadFactory against a WorkManager whose Works run on its own pool threads, all
 * named "wm-worker". A fixed executor's task must run on such a thread, and executor shutdown must
 * end it. A manager that refuses to schedule must make start() throw IllegalStateException with
 * the refusal as its cause.
 */
package org.pellero.commonj;

import static org.junit.Assert.*;

import java.util.Collection;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

import commonj.work.Work;
import commonj.work.WorkItem;
import commonj.work.WorkListener;
import commonj.work.WorkManager;

public class CommonjThreadFactoryTest {

	/** The test's WorkManager: runs each Work on a thread of its own pool. */
	static class PoolWorkManager implements WorkManager {
		/**
		 * The thread name lets the test tell a manager thread apart from any thread the executor
		 * might start itself.
		 */
		final ExecutorService pool = Executors.newCachedThreadPool(r -> new Thread(r, "wm-worker"));

		public WorkItem schedule(Work work) {
			pool.execute(work);
			// Returns no WorkItem; the tests only watch which thread runs the Work.
			return null;
		}

		public WorkItem schedule(Work work, WorkListener listener) {
			return schedule(work);
		}

		public boolean waitForAll(Collection items, long timeout) {
			return true;
		}

		public Collection waitForAny(Collection items, long timeout) {
			return items;
		}
	}

	@Test(timeout = 10000)
	public void executorThreadsRunAsWorkAndStopOnShutdown() throws Exception {
		PoolWorkManager wm = new PoolWorkManager();
		ExecutorService executor = Executors.newFixedThreadPool(1, new CommonjThreadFactory(wm));
		// Getting "wm-worker" back shows the task ran inside a Work on the manager's pool.
		assertEquals("wm-worker", executor.submit(new Callable<String>() {
			public String call() {
				return Thread.currentThread().getName();
			}
		}).get());
		// the idle worker waits inside the Work; shutdown's interrupt has to reach it
		executor.shutdown();
		// Termination within 5 seconds shows the interrupt reached the pool thread that is waiting
		// inside the Work.
		assertTrue(executor.awaitTermination(5, TimeUnit.SECONDS));
		// The manager's own pool is shut down separately, because the executor's shutdown only
		// covers the executor.
		wm.pool.shutdown();
	}

	@Test
	public void refusedScheduleFailsStart() {
		// Overrides only the one-argument schedule, which is the one the test expects start() to
		// call.
		WorkManager refusing = new PoolWorkManager() {
			public WorkItem schedule(Work work) {
				throw new IllegalArgumentException("full");
			}
		};
		try {
			// A start() that returns normally reaches fail().
			new CommonjThreadFactory(refusing).newThread(() -> { }).start();
			fail();
		} catch (IllegalStateException expected) {
			assertEquals("full", expected.getCause().getMessage());
		}
	}
}
