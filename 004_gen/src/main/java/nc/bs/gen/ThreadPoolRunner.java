package nc.bs.gen;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * 
 * 多线程并发执行处理的线程池子
 * 
 * 
 */
public class ThreadPoolRunner implements ITaskRunner {

	// 全局的ThreadPoolService
	private static ThreadPoolRunner gtp = new ThreadPoolRunner();

	// 线程管理类; daemon threads, so an idle pool does not keep the JVM alive after main ends
	ExecutorService es = Executors.newFixedThreadPool(20, new ThreadFactory() {
		public Thread newThread(Runnable r) {
			Thread t = Executors.defaultThreadFactory().newThread(r);
			t.setDaemon(true);
			return t;
		}
	});

	@Override
	protected void finalize() throws Throwable {
		// 关闭线程池
		es.shutdown();
	}

	/**
	 * 提交任务
	 * 
	 * @param runnable
	 */
	public void sumitTask(Runnable runnable) {
		// 提交任务
		es.submit(runnable);
	}

	/**
	 * Every caller shares this one pool of 20 threads. Tasks beyond 20 wait in the pool's queue.
	 */
	public static ThreadPoolRunner getTaskRunner() {
		return gtp;
	}

}
