/*
 * Resolves which concrete class or type a generic type argument stands for, using reflection data.
 * A class's chain of parameterized supertypes toward a chosen superclass or interface is gathered
 * first. The argument at the requested position is then followed back through that chain until a
 * concrete type appears; at each step a type variable is swapped for its position among its
 * declarer's parameters. Type variables fall back to their first bound, wildcards to their
 * 'extends' or 'super' bound, and generic arrays to an array of their resolved component class.
 * For a class, parameterized type or generic array, index -1 asks for the type itself rather than
 * one of its arguments.
 */
package org.pellero.lang.util;

import java.lang.reflect.Array;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.GenericDeclaration;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.lang.reflect.WildcardType;
import java.util.ArrayList;
import java.util.List;

/**
 * 类型工具类,主要获取Class 泛型类型
 *
 */
public final class Generics {
	
	/**
	 * Result of the supertype walk. pathList holds each parameterized supertype crossed, nearest
	 * to the starting class first. terminateClass is the class last entered through a
	 * non-parameterized link, or the starting class if there was none; its own type parameters are
	 * used when a chain of variables reaches the first entry.
	 */
	private static class ParamHierarchyPath {
		List<ParameterizedType> pathList;
		Class<?> terminateClass;
		
		public ParamHierarchyPath(List<ParameterizedType> pathList, Class<?> terminateClass) {
			this.pathList = pathList;
			this.terminateClass = terminateClass;
		}
	}
	
	/**
	 * Resolves the index-th type argument that fromClass gives superClass, with no base class, so
	 * variables that stay unresolved fall back to their bounds; returns null when nothing concrete
	 * is found.
	 */
	public static Class getActualClass(Class<?> fromClass, Class<?> superClass, int index) {
		return getActualClass(fromClass, null, superClass, index);
	}

	/**
	 * Climbs the superclass chain while the raw superclass is still superClass or a subtype of it.
	 * It then follows, level by level, the first generic interface assignable to superClass, and
	 * stops at a level with none. Example: for A extends B<String> and B<T> extends C<T, Integer>
	 * with superClass C, the list is [B<String>, C<T, Integer>].
	 */
	private static ParamHierarchyPath getParamHierarchyPath(Class<?> fromClass, Class<?> superClass) {
		ArrayList<ParameterizedType> list = new ArrayList<ParameterizedType>();
		Class oc = fromClass;
		Class tc = oc.getSuperclass();
		Class terminateClass = fromClass;
		while (tc != null && superClass.isAssignableFrom(tc)) {
			Type st = oc.getGenericSuperclass();
			if (st instanceof ParameterizedType) {
				Type rawType = ((ParameterizedType) st).getRawType();
				if (rawType instanceof Class && superClass.isAssignableFrom((Class<?>) rawType)) {
					list.add((ParameterizedType) st);
				} else
					break;
				oc = (Class) rawType;
				tc = oc.getSuperclass();
			} else {
				oc = tc;
				terminateClass = oc;
				tc = tc.getSuperclass();
			}
		}
		int i = 0;
		Type[] ifcs;
		// Each pass takes only the first matching interface; when none matches, i ends at
		// ifcs.length and the walk stops, including when oc declares no interfaces.
		do {
			ifcs = oc.getGenericInterfaces();
			Type ifc;
			for (i = 0; i < ifcs.length; i++) {
				ifc = ifcs[i];
				Type rawType = ifc;
				if (ifc instanceof ParameterizedType) {
					rawType = ((ParameterizedType) ifc).getRawType();
					if (rawType instanceof Class && superClass.isAssignableFrom((Class<?>) rawType)) {
						list.add((ParameterizedType) ifc);
						oc = (Class<?>) rawType;
						break;
					}
				} else if (ifc instanceof Class && superClass.isAssignableFrom((Class<?>) ifc)) {
					oc = (Class<?>) ifc;
					terminateClass = oc;
					break;
				}
			}
		} while (i != ifcs.length);
		
		return new ParamHierarchyPath(list, terminateClass);
	}

	/**
	 * Starting from the entry nearest superClass, the argument at index is read. A type variable
	 * is replaced by its position among its declarer's parameters, and the walk steps one entry
	 * closer to fromClass until a concrete type is met. Tracing A extends B<String>, B<T> extends
	 * C<T, Integer> with index 0: C<T, Integer> gives T, at position 0 in B, and B<String> then
	 * gives String. A null superClass resolves fromClass as a plain type instead.
	 */
	public static Class getActualClass(Class<?> fromClass, Class<?> baseClass, Class<?> superClass,
			int index) {
		Class ret = null;
		if (superClass != null) {
			ParamHierarchyPath path = getParamHierarchyPath(fromClass, superClass);

			List<ParameterizedType> list = path.pathList;
			Class terminateClass = path.terminateClass;
			int ptindex = index;
			int termIndex = -1;
			TypeVariable tv;
			for (int i = list.size() - 1; i >= 0; i--) {
				Type t = list.get(i).getActualTypeArguments()[ptindex];
				if (t instanceof TypeVariable) {
					tv = (TypeVariable) t;
					int p = getTVIndex(tv);
					if (p >= 0) {
						ptindex = p;
						termIndex = i;
						continue;
					}
					break;
				}
				ret = getActualClass(t, fromClass, -1);
				break;
			}

			// termIndex records the last entry whose argument was a variable, so it tells where
			// the walk stopped when nothing concrete was found.
			if (ret == null) {
				// The walk stopped partway, so the argument at that entry is read again and
				// resolved against baseClass rather than fromClass.
				if (termIndex > 0) {
					Type[] atas = list.get(termIndex - 1).getActualTypeArguments();
					Type t = atas[ptindex];
					if (t instanceof Class) {
						return (Class) t;
					} else {
						return getActualClass(t, baseClass, -1);
					}
				}
				// The chain of variables reached the first entry, so the argument comes from
				// terminateClass's own type parameter, resolved against baseClass.
				if (termIndex == 0) {
					if (ptindex < 0)
						return null;
					else {
						return getActualClass(terminateClass.getTypeParameters()[ptindex],
								baseClass, -1);
					}
				}

				// No variable was followed (an empty path or a stop at the first entry), so
				// fromClass's own parameter at index is resolved, if it has that many.
				TypeVariable[] tvs = fromClass.getTypeParameters();
				if (tvs != null) {
					if (index < tvs.length) {
						return getActualClass(tvs[index], baseClass, -1);
					}
				}

			}
		} else {
			ret = getActualClass((Type) fromClass, baseClass, index);
		}
		return ret;
	}

	public static Class getActualClass(Type type, int index) {
		return getActualClass(type, null, index);
	}

	/**
	 * Dispatches on the kind of type. For a plain class, index -1 returns it; any other index
	 * resolves the class's own type parameter at that position against baseClass, giving null when
	 * out of range.
	 */
	public static Class getActualClass(Type type, Class<?> baseClass, int index) {
		Class ret = null;
		if (type instanceof WildcardType) {
			ret = getActualClass((WildcardType) type, baseClass, index);
		} else if (type instanceof TypeVariable) {
			ret = getActualClass((TypeVariable) type, baseClass, index);
		} else if (type instanceof GenericArrayType) {
			ret = getActualClass((GenericArrayType) type, baseClass, index);
		} else if (type instanceof ParameterizedType) {
			ret = getActualClass((ParameterizedType) type, baseClass, null, index);
		} else if (type instanceof Class) {
			if (index == -1) {
				ret = (Class) type;
			} else {
				Class clazz = (Class) type;
				TypeVariable[] tvs = clazz.getTypeParameters();
				if (tvs != null) {
					if (index < tvs.length) {
						ret = getActualClass(tvs[index], baseClass, -1);
					}
				}
			}
		}
		return ret;
	}

	public static Type getActualType(Type type, Class<?> baseClass, int index) {
		return getActualType(type, baseClass, null, index);
	}

	public static Type getActualType(Type type, int index) {
		return getActualType(type, null, index);
	}

	/**
	 * Returns the erased class of the parameter at argIndex. When the generic parameter type is a
	 * variable, it is replaced by what that variable resolves to through baseClass, or the
	 * declaring class when baseClass is null. A variable declared by the method itself resolves
	 * from its first bound.
	 */
	public static Class getActualArgClass(Class baseClass, Method m, int argIndex) {
		if (baseClass == null)
			baseClass = m.getDeclaringClass();

		Type pt = m.getGenericParameterTypes()[argIndex];

		Class pc = m.getParameterTypes()[argIndex];

		if (pt instanceof TypeVariable) {
			Class mc = getActualClass(pt, baseClass, -1);
			if (mc != null)
				pc = mc;
		}
		return pc;
	}

	/**
	 * Type-returning counterpart of the class lookups: with superClass set, the same backward walk
	 * over the supertype path runs, otherwise each kind is handled directly. A variable or
	 * wildcard result is resolved once more with index 0. So for a type variable with index -1,
	 * only a first bound that is itself a variable or wildcard gets the lookup through baseClass.
	 */
	private static Type getActualType(Type type, Class<?> baseClass, Class<?> superClass, int index) {
		Class fromClass = null;

		Type ret = null;
		if (type instanceof ParameterizedType) {
			if (((ParameterizedType) type).getRawType() instanceof Class)
				fromClass = (Class) ((ParameterizedType) type).getRawType();
		} else if (type instanceof Class) {
			fromClass = (Class) type;
		}
		TypeVariable tv;
		if (fromClass != null && superClass != null) {
			ParamHierarchyPath path = getParamHierarchyPath(fromClass, superClass);

			List<ParameterizedType> list = path.pathList;
			Class terminateClass = path.terminateClass;
			int ptindex = index;
			int termIndex = -1;
			for (int i = list.size() - 1; i >= 0; i--) {
				Type t = list.get(i).getActualTypeArguments()[ptindex];
				if (t instanceof TypeVariable) {
					tv = (TypeVariable) t;
					int p = getTVIndex(tv);
					if (p >= 0) {
						ptindex = p;
						termIndex = i;
						continue;
					}
					break;
				}
				ret = getActualType(t, fromClass, -1);
				break;
			}

			if (ret == null) {
				if (termIndex > 0) {
					Type[] atas = list.get(termIndex - 1).getActualTypeArguments();
					ret = atas[ptindex];
					ret = getActualType(ret, baseClass, -1);
				} else if (termIndex == 0) {
					if (ptindex < 0)
						ret = null;
					else
						ret = getActualType(terminateClass.getTypeParameters()[ptindex], baseClass,
								-1);
				} else {
					TypeVariable[] tvs = fromClass.getTypeParameters();
					if (tvs != null) {
						if (index < tvs.length) {
							ret = getActualType(tvs[index], baseClass, -1);
						}
					}
				}
			}

		} else if (type instanceof WildcardType) {
			WildcardType wtype = (WildcardType) type;
			Type[] bounds = (Type[]) null;
			// The bound kind is picked from the text form: with 'extends' the upper bounds are
			// used, otherwise the lower ones, so an unbounded '?' has no lower bound and yields
			// null.
			if (wtype.toString().indexOf("extends") > 0)
				bounds = wtype.getUpperBounds();
			else
				bounds = wtype.getLowerBounds();

			if (bounds != null && bounds.length > index && bounds.length > 0) {
				if (index == -1)
					ret = bounds[0];
				else
					ret = bounds[index];
			}
		} else if (type instanceof TypeVariable) { // 反向深入处理
			// Hierarchy resolution runs only for an index other than -1 and only when the
			// variable's declaring class is baseClass or one of its supertypes.
			if (baseClass != null && index != -1) {
				tv = (TypeVariable) type;
				GenericDeclaration gd = tv.getGenericDeclaration();
				if (gd instanceof Class && ((Class<?>) gd).isAssignableFrom(baseClass)) {
					int tindex = getTVIndex(tv);
					if (tindex > -1) {
						ret = getActualType(baseClass, (Class<?>) null, (Class<?>) gd, tindex);
					}
				}
			}
			if (ret == null) {
				Type[] ts = ((TypeVariable) type).getBounds();
				if (ts != null && ts.length > index && ts.length > 0) {
					if (index == -1)
						ret = ts[0];
					else
						ret = ts[index];
				}
			}
		} else if (type instanceof ParameterizedType) {
			if (index == -1)
				ret = type;
			else {
				ParameterizedType ptype = (ParameterizedType) type;
				Type[] actualTypes = ptype.getActualTypeArguments();
				if (actualTypes != null && index < actualTypes.length)
					ret = actualTypes[index];
			}
		} else if (type instanceof GenericArrayType) {
			if (index > 0)
				throw new IllegalArgumentException("GenericArrayType only have one component type");

			// Index 0 names the component type and -1 the array type itself.
			if (index == -1)
				ret = type;
			else
				ret = ((GenericArrayType) type).getGenericComponentType();
		} else if (type instanceof Class) {
			if (index == -1)
				ret = type;
			else {
				TypeVariable[] tvs = ((Class) type).getTypeParameters();
				// An index past the class's parameters returns the class itself.
				if (tvs != null && tvs.length > index && tvs.length > 0) {
					ret = tvs[index];
				} else {
					ret = type;
				}
			}
		}

		if (ret instanceof TypeVariable || ret instanceof WildcardType)
			ret = getActualType(ret, baseClass, superClass, 0);

		return ret;
	}

	/**
	 * Index -1 is read as the first bound. A bound that is not a class, such as a parameterized
	 * type, is reduced to its class recursively; an unbounded '?' takes the lower-bound branch and
	 * gives null.
	 */
	private static Class<?> getActualClass(WildcardType wtype, Class<?> baseClass, int index) {
		if (index == -1)
			index = 0;

		Type[] bounds = (Type[]) null;
		if (wtype.toString().indexOf("extends") > 0)
			bounds = wtype.getUpperBounds();
		else
			bounds = wtype.getLowerBounds();

		Class ret = null;
		if (bounds != null && bounds.length > index) {
			Type bound = bounds[index];
			if (bound instanceof Class)
				ret = (Class) bound;
			else
				ret = getActualClass(bound, baseClass, -1);
		}

		return ret;
	}

	/**
	 * Position of tv among its declaring class's or method's type parameters, counted from 0, or
	 * -1 when absent.
	 */
	private static int getTVIndex(TypeVariable tv) {
		GenericDeclaration gd = tv.getGenericDeclaration();
		int ptindex = -1;
		boolean found = false;

		TypeVariable[] tvs = gd.getTypeParameters();
		if (tvs != null) {
			TypeVariable[] variables = tvs;
			int length = tvs.length;
			for (int i = 0; i < length; i++) {
				TypeVariable t1 = variables[i];
				ptindex++;
				if (t1.equals(tv)) {
					found = true;
					break;
				}
			}
		}
		return found ? ptindex : -1;
	}

	/**
	 * First tries to read the variable's value from baseClass's supertype path to the declaring
	 * class; failing that, the bound at index is used, the first for -1. With T declared by B and
	 * baseClass A extends B<String>, T resolves to String.
	 */
	private static Class getActualClass(TypeVariable tv, Class<?> baseClass, int index) {
		Class pc = null;

		if (baseClass != null) {
			GenericDeclaration gd = tv.getGenericDeclaration();
			if (gd instanceof Class && ((Class) gd).isAssignableFrom(baseClass)) {
				int tindex = getTVIndex(tv);
				if (tindex > -1) {
					pc = getActualClass(baseClass, (Class) gd, tindex);
				}
			}
		}

		if (pc == null) {
			if (index == -1)
				index = 0;
			Type[] ts = tv.getBounds();
			if (ts != null && ts.length > index) {
				if (ts[index] instanceof Class)
					pc = (Class) ts[index];
				else
					pc = getActualClass(ts[index], baseClass, -1);
			}
		}

		return pc;
	}

	/**
	 * Index -1 gives the array class of the resolved component, taken from an empty instance, so
	 * T[] with T resolved to String gives String[]; index 0 gives the component class itself.
	 */
	private static Class getActualClass(GenericArrayType paramType, Class<?> c, int index) {
		if (index > 0)
			throw new IllegalArgumentException("GenericArrayType only have one component type");

		Type compType = paramType.getGenericComponentType();
		Class z = getActualClass(compType, c, -1);
		if (z != null)
			z = index == -1 ? Array.newInstance(z, 0).getClass() : z;
		return z;
	}

	/**
	 * Index -1 yields the raw class. An argument is read directly only when s is null or names
	 * this type or its raw class. A raw class that is a subtype of s is resolved through its
	 * hierarchy instead; where that leads to one of the raw class's own parameters, this type's
	 * argument in its place is taken, so List<Short> gives Short for Collection.
	 */
	public static Class getActualClass(ParameterizedType ptype, Class<?> c, Class<?> s, int index) {
		Class ret = null;
		if (index == -1) {
			if (ptype.getRawType() instanceof Class)
				ret = (Class) ptype.getRawType();
		} else if (s == null || s.equals(ptype) || s == ptype.getRawType()) {
			Type[] actualTypes = ptype.getActualTypeArguments();
			if (actualTypes != null && index < actualTypes.length) {
				Type specType = actualTypes[index];
				if (specType instanceof Class) {
					ret = (Class) specType;
				} else if (specType instanceof TypeVariable) {
					TypeVariable tv = (TypeVariable) specType;
					ret = getActualClass(tv, c, -1);
				} else {
					ret = getActualClass(specType, c, -1);
				}
			}
		} else if (s.isAssignableFrom((Class) ptype.getRawType())) {
			// The path from the raw type up to s is walked back following variables; p turns -1
			// once a concrete argument is met, which ends the loop.
			List<ParameterizedType> list = getParamHierarchyPath((Class) ptype.getRawType(), s).pathList;
			Type t = null;
			int p = index;
			for (int i = list.size() - 1; i >= 0 && p >= 0; i--) {
				t = list.get(i).getActualTypeArguments()[p];
				p = t instanceof TypeVariable ? getTVIndex((TypeVariable) t) : -1;
			}
			if (t instanceof TypeVariable && ((TypeVariable) t).getGenericDeclaration() == ptype.getRawType())
				ret = getActualClass(ptype, c, null, p);
			else
				ret = getActualClass((Class) ptype.getRawType(), c, s, index);
		}
		return ret;
	}
}
