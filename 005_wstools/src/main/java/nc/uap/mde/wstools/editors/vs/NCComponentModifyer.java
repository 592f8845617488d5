package nc.uap.mde.wstools.editors.vs;

import java.util.List;

import nc.uap.mde.wstools.model.ncmodule.Property;

/**
 * Edit operations on a single component: attributes, implementation, interfaces, construct,
 * properties, module name and extensions.
 */
public interface NCComponentModifyer {

	/**
	 * 增加或替换组件属性
	 * @param key
	 * @param value
	 */
	public abstract void replaceAttribute(String key, String value);
	
	/**
	 * 修改实现类的类名
	 * @param implementation
	 */
	public abstract void modifyImplementation(String implementation);
	/**
	 * 修改接口
	 * @param interfaces
	 */
	public abstract void modifyInterface(List<String> interfaces);
	/**
	 * 修改当前构造对象
	 * @param construct
	 */
	public abstract void modifyConstruct(Object construct);
	/**
	 * 修改构造参数列表
	 * @param propertys
	 */
	public abstract void modifyPropertys(List<Property> propertys);

	/**
	 * 修改模块名称
	 * @param moduleName
	 */
	public abstract void modifyModuleName(String moduleName);
	/**
	 * 增加组件扩展标签
	 * @param extension
	 */
	public abstract void addExtension(String extension);
	/**
	 * 删除组件扩展标签
	 * @param extension
	 */
	public abstract void removeExtension(String extension);

	
	/**
	 * 修改组件扩展标签
	 * @param oldExtension 旧标签
	 * @param newExtension 新标签
	 */
	public abstract void modifyExtension(String oldExtension,String newExtension);

	
}
