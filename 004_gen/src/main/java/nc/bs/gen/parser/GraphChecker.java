/*
 * Loads each interface class named in the graph through the given class loader. For each ejb it
 * checks that no class appears twice among its components' interfaces, counting the interfaces
 * they extend. checkEjb shares one set across all components of an ejb, and getAllInterfaces walks
 * getInterfaces recursively into that set. checkGraph warns for each failing ejb and returns false
 * if any fails.
 */
package nc.bs.gen.parser;

import java.util.Collection;
import java.util.HashSet;

import nc.bs.gen.meta.BSClassMeta;
import nc.bs.gen.meta.BSComponentMeta;
import nc.bs.gen.meta.BSEjbMeta;
import nc.bs.gen.meta.BSGraphMeta;
import nc.bs.gen.meta.BSModuleMeta;
import nc.bs.gen.util.LoggerUtil;

public class GraphChecker {

	public static boolean checkGraph(BSGraphMeta graphMeta,
			ClassLoader loader) throws Throwable {
		boolean flag = true;
		Collection<BSModuleMeta> moduleCollection = graphMeta
				.getChildren();
		for (BSModuleMeta moduleMeta : moduleCollection) {
			Collection<BSEjbMeta> ejbCollection = moduleMeta
					.getChildren();
			for (BSEjbMeta ejb : ejbCollection) {
				if (!checkEjb(ejb, loader)) {
					flag = false;
					if(LoggerUtil.log.isWarnEnabled())
						LoggerUtil.log.warn("duplicated interfaces cathed in " + ejb.getName());
				}
			}
		}
		return flag;
	}

	public static boolean checkEjb(BSEjbMeta ejbMeta, ClassLoader loader)
			throws Throwable {
		boolean flag = true;
		HashSet<Class> clsSet = new HashSet<Class>();

		if(LoggerUtil.log.isDebugEnabled())
			LoggerUtil.log.debug("Checking EJB :" + ejbMeta.getName());
		Collection<BSComponentMeta> cmtCollection = ejbMeta
				.getChildren();
		for (BSComponentMeta component : cmtCollection) {
			if(LoggerUtil.log.isDebugEnabled())
				LoggerUtil.log.debug("Checking interfaces in Component :"
					+ component.getName());
			Collection<BSClassMeta> clsCollection = component
					.getChildren();
			for (BSClassMeta clsMeta : clsCollection) {
				// A loadClass failure propagates out of checkEjb and checkGraph, ending the whole
				// check.
				Class cls = loader.loadClass(clsMeta.getName());
				if (!getAllInterfaces(clsSet, cls)){
					flag = false;
				}
			}
		}
		return flag;
	}

	public static boolean getAllInterfaces(HashSet<Class> clsSet, Class cls) {
		boolean flag = true;
		// Set.add returns false when the class is already present. For example, if interfaces A
		// and B both extend C, walking B reaches C a second time and the ejb fails even though A
		// and B differ.
		if (!clsSet.add(cls)) {
			if(LoggerUtil.log.isWarnEnabled())
				LoggerUtil.log.warn("Duplicated intefaces! " + cls.getName());
			flag = false;
		}
		Class[] clses = cls.getInterfaces();
		if (clses.length == 0) {
			return flag;
		}

		// Recursion continues after a duplicate, so every repeated class gets its own warning.
		for (Class clazz : clses) {
			if (!getAllInterfaces(clsSet, clazz)) {
				flag = false;
			}
		}
		return flag;
	}

}
