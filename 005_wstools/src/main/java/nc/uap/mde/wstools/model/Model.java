/*
 * Common contract for generation models: generate runs one job and returns its result.
 */
package nc.uap.mde.wstools.model;

/**
 * 模型接口，每个代码生成功能都抽象成一个模型类
 *
 */
public interface Model {
	public Object generate()throws Exception;
	
}
