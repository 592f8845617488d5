package org.pellero.commonj;

import commonj.work.Work;

/**
 * Runs a Runnable as long-lived (daemon) CommonJ Work; release() interrupts the running thread.
 */
public class CommonjWork implements Work {
	private final Runnable r;
	private volatile Thread runner;

	public CommonjWork(Runnable r) {
		this.r = r;
	}

	public void run() {
		runner = Thread.currentThread();
		try {
			r.run();
		} finally {
			runner = null;
		}
	}

	public boolean isDaemon() {
		return true;
	}

	public void release() {
		Thread t = runner;
		if (t != null)
			t.interrupt();
	}
}
