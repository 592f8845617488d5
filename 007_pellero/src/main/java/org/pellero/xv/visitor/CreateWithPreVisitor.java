package org.pellero.xv.visitor;

import javax.xml.stream.XMLStreamReader;

import org.pellero.xv.Arguments;
import org.pellero.xv.Visitor;
import org.pellero.xv.Xvs;

/**
 * CreateWithPreVisitor can create new instance with arguments set by this.
 * 
 *  If recieves data 'Arguments' or another object by value stack, the arguments passed to target class to 
 *  create object.
 *
 *  Usually use this visitor just set '/path/element-FQCN' or '/path/attribute-FQCN' in jabx.path.
 *  
 *  eg.
 *  for java.model.Me construct
 *  public class Me {
 *  	public Me(String s);
 *  }
 *  set jabx.path as:
 *  	/Foo/element-org.java.model.Me = CreateWithPreVisitor, SetterVistor
 *  
 *  object construction chain: 
 *  	(String s)--[CreateWithPreVisitor]--(Me)--[SetterVisitor]--object
 * 
 * @see CreatorVisitor
 *
 */
public class CreateWithPreVisitor implements Visitor {
	private Class targetClass;
	private int index;

	/**
	 * The single-argument form uses index 0.
	 */
	public CreateWithPreVisitor(Class<?> clazz) {
		targetClass = clazz;
		index = 0;
	}
	
	public CreateWithPreVisitor(Class<?> clazz, int index) {
		targetClass = clazz;
		this.index = index;
	}

	public void characters(XMLStreamReader r, Xvs s) {
	}

	/**
	 * Pops the instance pushed in startElement, so it stays on the stack only while this element
	 * is open.
	 */
	public void endElement(XMLStreamReader r, Xvs s) {
		if (targetClass != null) {
			s.pop();
		}
	}

	public void startElement(XMLStreamReader r, Xvs s) throws Exception {
		// With a null targetClass nothing is created or pushed.
		if (targetClass != null) {
			try {
				// The stack entry at depth index supplies constructor arguments. An Arguments
				// value is spread into separate parameters, and any other value becomes the only
				// argument.
				Object arg = s.peek(index);
				Object[] params;
				if (arg instanceof Arguments) {
					params = ((Arguments)arg).toArray();
				} else {
					params = new Object[]{ arg };
				}
				Object o = null;
				o = s.getObjects().newObject(targetClass, params);
				s.push(o);
			} catch (RuntimeException e) {
				throw e;
			} catch (Exception e) {
				throw new RuntimeException("new insance error", e);
			}
		}
	}

}
