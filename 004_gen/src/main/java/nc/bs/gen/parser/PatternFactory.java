/*
 * Lazily caches one PatternFactoryImpl; createPathPattern builds the table that maps XML element
 * paths to visitors.
 */
package nc.bs.gen.parser;

import org.pellero.lang.util.PathPattern;
import org.pellero.xv.Visitor;

public abstract class PatternFactory {
	public static PatternFactory ppf = null;

	public static PatternFactory getInstance(){
		if (ppf == null) ppf = new PatternFactoryImpl();
		return ppf;
	}
	
	public abstract PathPattern<Visitor> createPathPattern(ClassLoader clazzLoader,NameResolver nameResolver);
}
