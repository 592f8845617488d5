/*
 * Maps a module name, a component name and a transaction type to the name under which an EJB is
 * grouped.
 */
package nc.bs.gen.parser;

/**
 * 名字解析器，主要用于解析component 的Name
 */
public interface NameResolver {
	
	String resolve(String moduleName,String componentName,String transType);
	
}
