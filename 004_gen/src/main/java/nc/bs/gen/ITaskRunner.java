package nc.bs.gen;

/**
 * 
 * 多线程并发执行的接口，方便扩展
 * 
 * 
 */
public interface ITaskRunner {

	/**
	 * 提交任务
	 * 
	 * @param runnable
	 * @throws Exception
	 */
	public void sumitTask(Runnable runnable) throws Exception;
}
