package nc.bs.framework.tool.config.core;

import java.awt.Container;

/** 
 * <code>IConfigTool</code> is a configuration tool interface.
 * All configuration tools have to implement this interface.
 */
public interface IConfigTool {

	/** 初始化
	 * @param panel 显示内容的面板.
	 */
	void init(Container panel);
}
