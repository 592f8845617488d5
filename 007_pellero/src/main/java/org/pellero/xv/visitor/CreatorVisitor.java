package org.pellero.xv.visitor;

import javax.xml.stream.XMLStreamReader;

import org.pellero.xv.Visitor;
import org.pellero.xv.Xvs;

/**
 *  CreatorVistor can create new instance without arguments.
 *  
 *  Usually use this visitor just set '/path/element-FQCN' or '/path/attribute-FQCN' in jabx.path.
 *  eg.
 *  for java.model.Me construct
 *  public class Me {
 *  	public Me();
 *  }
 *  set jabx.path as:
 *  	/Foo/element-org.java.model.Me = CreatorVisitor,SetterVisitor
 *  
 *  object construction chain: 
 *  	[CreatorVistor](new Me()) ---> [Me] ---> [SetterVisitor]  
 * 
 * @see CreateWithPreVisitor
 * @see SetterVisitor
 *
 */
public class CreatorVisitor implements Visitor {
	private Class targetClass;

	public CreatorVisitor(Class<?> clazz) {
		targetClass = clazz;
	}

	public void characters(XMLStreamReader r, Xvs s) {
	}

	/**
	 * Removes the instance pushed in startElement, leaving the enclosing element's object on top.
	 */
	public void endElement(XMLStreamReader r, Xvs s) {
		if (targetClass != null) {
			s.pop();
		}
	}

	/**
	 * A null targetClass creates nothing.
	 */
	public void startElement(XMLStreamReader r, Xvs s) throws Exception {
		if (targetClass != null) {
			try {
				Object o = null;
				// No parameters are passed, so targetClass is built without constructor arguments.
				o = s.getObjects().newObject(targetClass, null);
				s.push(o);
			} catch (RuntimeException e) {
				throw e;
			} catch (Exception e) {
				throw new RuntimeException("new insance error", e);
			}
		}
	}

}
