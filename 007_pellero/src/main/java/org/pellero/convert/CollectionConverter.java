/*
 * Fills a new collection of the requested class with converted elements taken from a collection,
 * an array or a string. The element class defaults to Object unless Generics resolves the
 * Collection type argument from the target type. Each element is converted through a child
 * GenericContext. Concrete targets are built by reflection; abstract types and interfaces are
 * mapped to a standard implementation.
 */
package org.pellero.convert;

import java.lang.reflect.Array;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.AbstractList;
import java.util.AbstractSequentialList;
import java.util.AbstractSet;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedList;

import org.pellero.lang.util.Generics;
import org.pellero.lang.util.Strings;

@SuppressWarnings("all")
public class CollectionConverter extends GenericConverter {

	public CollectionConverter() {
		
	}
	
	public Object convert(Object from, Class<?> toClass, GenericContext ctx) {
		Class ec = Object.class;
		
		Type toType = toClass;
		Class baseClass = null;
		if (ctx != null) {
			if (ctx.getTargetType() != null)
				toType = ctx.getTargetType();
			baseClass = ctx.getBaseClass();
		}
		
		Type et = null;
		Class gec = null;
		
		// The element type is looked up against Collection's first type parameter, so a field
		// typed List<Integer> yields Integer elements.
		if (toType instanceof Class) {
			gec = Generics.getActualClass((Class)toType, baseClass, Collection.class, 0);
		} else if (toType instanceof ParameterizedType) {
			gec = Generics.getActualClass((ParameterizedType)toType, baseClass, Collection.class, 0);
		}

		if (gec != null) {
			ec = gec;
			et = Generics.getActualType(toType, baseClass, 0);
		}
		
		GenericContext ectx = ctx != null ? ctx.newGenericContext() : new GenericContext(new ConverterManager(), null, null);
		ectx.setTargetType(et);
		
		Collection toColl = null;
		// Modifier.isAbstract is also true for interfaces, so List, Set and Collection all take
		// the else branch.
		if (! Modifier.isAbstract(toClass.getModifiers())) {
			try {
				toColl = (Collection)toClass.newInstance();
			} catch (Exception e) {
				throw new RuntimeException(toClass.getName() + " has no default constructor", e);
			}
		} else {
			// Only abstract types whose name starts with java.util are accepted here.
			if (! toClass.getName().startsWith("java.util"))
				throw new ConvertException("Not supported the collection: " + toClass.getName());
			
			// These checks ask whether toClass is a supertype of each abstract base: List or
			// Collection gets an ArrayList, AbstractSequentialList gets a LinkedList, Set gets a
			// HashSet, and Queue matches none of them, so it throws.
			if (toClass.isAssignableFrom(AbstractList.class)) {
				toColl = new ArrayList();
			} else if (toClass.isAssignableFrom(AbstractSequentialList.class)) {
				toColl = new LinkedList();
			} else if (toClass.isAssignableFrom(AbstractSet.class)) {
				toColl = new HashSet();
			} else if (toClass.equals(Collection.class)) {
				toColl = new ArrayList();
			} else {
				throw new ConvertException("Not supported the collection: " + toClass.getName());
			}
		}
		
		if (from instanceof Collection) {
			final Collection col = (Collection<?>)from;
			for (Object o : col) {
				toColl.add(ectx.convert(o, ec));
			}
			return toColl;
		}
		
		if (from.getClass().isArray()) {
			final int arrayLength = Array.getLength(from);
			for (int i = 0; i < arrayLength; i++) {
				Object value = ectx.convert(Array.get(from, i), ec);
				toColl.add(value);
			}
			
			return toColl;
		}
		
		// A string is converted piece by piece from Strings.toArray with a comma separator.
		if (from instanceof String) {
			String[] strs = Strings.toArray((String)from, ",");
			for (int i = 0; i < strs.length; i++) {
				Object val = ectx.convert(strs[i], ec);
				toColl.add(val);
			}
			return toColl;
		}
		
		// Any other source type yields the new collection with no elements.
		return toColl;
	}

}
