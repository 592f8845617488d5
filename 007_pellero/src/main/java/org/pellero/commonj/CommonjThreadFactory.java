/*
 * Hands out threads that run their task through a CommonJ WorkManager: each Runnable is wrapped in
 * a CommonjWork and given, with the stored manager, to a new ComonjThread.
 */
package org.pellero.commonj;

import commonj.work.WorkManager;

import java.util.concurrent.ThreadFactory;

public class CommonjThreadFactory implements ThreadFactory {
	private WorkManager wm;
	
	public CommonjThreadFactory(WorkManager wm) {
		assert wm != null;
		this.wm = wm;
	}

	public Thread newThread(Runnable r) {
		return new ComonjThread(wm, new CommonjWork(r));
	}
}
