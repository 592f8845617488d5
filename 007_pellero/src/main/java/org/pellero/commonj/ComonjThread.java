package org.pellero.commonj;

import commonj.work.WorkManager;

/**
 * A thread whose start() schedules its work on the WorkManager instead of starting a new thread;
 * interrupt() releases the work, which interrupts the thread running it.
 */
public class ComonjThread extends Thread {
	private final WorkManager wm;
	private final CommonjWork work;

	public ComonjThread(WorkManager wm, CommonjWork work) {
		super(work);
		this.wm = wm;
		this.work = work;
	}

	@Override
	public synchronized void start() {
		try {
			wm.schedule(work);
		} catch (Exception e) {
			throw new IllegalStateException("can't schedule work", e);
		}
	}

	@Override
	public void interrupt() {
		work.release();
	}
}
