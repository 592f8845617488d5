package nc.uap.ws.gen.model.xsd;

/***
 * SimpleType和ComplexType父类，用于管理和存储数据类型.
 * 
 */

public interface XSDType {
	 
}
