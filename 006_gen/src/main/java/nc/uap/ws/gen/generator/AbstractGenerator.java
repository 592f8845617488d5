/*
 * Base for the code generators: at construction it builds the Velocity template and the
 * persistencer that subclasses later use in generate to write the rendered output. Subclasses
 * supply the template through newTemplate and the model parser through newParser.
 */
package nc.uap.ws.gen.generator;

import nc.bs.gen.generator.IGenerator;
import nc.bs.gen.persistence.IPersistencer;
import nc.bs.gen.persistence.PersistencerManager;
import nc.bs.gen.util.LoggerUtil;
import nc.uap.ws.gen.core.GenEnv;
import nc.uap.ws.gen.parser.IParser;

import org.apache.velocity.Template;

/**
 * 生成代码的基类，在此类中实现vm模板的加载，persistencer实例的创建等
 */
public abstract class AbstractGenerator implements IGenerator<GenEnv> {
	protected Template template = null;

	protected IPersistencer persistencer = null;

	public AbstractGenerator() {
		init();
	}

	/**
	 * 初始化产生的运行环境，如模板的加载
	 */
	protected void init() {
		try {
			this.template = newTemplate();
			this.persistencer = PersistencerManager.getInstance().createPersistencer();
		} catch (RuntimeException re) {
			// Unchecked failures pass through unchanged; only checked ones are logged and then
			// wrapped.
			throw re;
		} catch (Exception e) {
			if(LoggerUtil.log.isErrorEnabled()){
				LoggerUtil.log.error("generate exception occurred",e);
			}
			throw new RuntimeException("error",e);
		}
	}

	/**
	 * 产生代码所需要知道的模型元素定义描述的实际类型
	 */
	abstract protected IParser newParser(GenEnv env);

	/**
	 * 传递需要使用的模板对象
	 */
	abstract protected Template newTemplate();

}
