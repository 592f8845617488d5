package org.pellero.lang.util;

import java.lang.annotation.Annotation;
import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.security.CodeSource;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

/**
 * <p>
 * General class relative tools
 * </p>
 * 
 */
public final class Clazzs {

	/**
	 * Much larger than any inheritance or primitive distance, so a single non-matching argument
	 * outweighs any mix of matching ones in the summed score.
	 */
	private static final int MAX_FACTOR = 1024;

	/** 
	 * Conversion factors of primitive and wrapper types, the closer two factors are,
	 * the better the types match:
	 * <li> {@link byte} -> {@link short} -> {@link int} -> {@link long} -> {@link float} -> {@link double} -> {@link char} -> {@link boolean}
	 * <li> {@link Byte} -> {@link Short} -> {@link Integer} -> {@link Long} -> {@link Float} -> {@link Double} -> {@link Character} -> {@link Boolean}
	 */
	private static class Lazy {
		
		private Map<Class<?>, Integer> PRI_FACTORS = new HashMap<Class<?>, Integer>();
		
		/**
		 * Created when Lazy is first touched, which is the first primitive or wrapper comparison.
		 * Class initialization runs once and is visible to all threads.
		 */
		static Lazy lazy = new Lazy();
		
		Lazy() {
			PRI_FACTORS.put(byte.class, 1);
			PRI_FACTORS.put(Byte.class, 2);
			
			PRI_FACTORS.put(short.class, 4);
			PRI_FACTORS.put(Short.class, 5);

			PRI_FACTORS.put(int.class, 7);
			PRI_FACTORS.put(Integer.class, 8);

			PRI_FACTORS.put(long.class, 10);
			PRI_FACTORS.put(Long.class, 11);

			PRI_FACTORS.put(float.class, 13);
			PRI_FACTORS.put(Float.class, 14);
			
			PRI_FACTORS.put(double.class, 16);
			PRI_FACTORS.put(Double.class, 17);
			
			// char and boolean sit far from the numeric types, so int to char scores 28 and int to
			// boolean 31. These are still below MAX_FACTOR, so they rank as weak matches rather
			// than non-matches.
			PRI_FACTORS.put(char.class, 35);
			PRI_FACTORS.put(Character.class, 36);
			
			PRI_FACTORS.put(boolean.class, 38);
			PRI_FACTORS.put(Boolean.class, 39);
		}
	}
	
	/**
	 * Factor holder holding a match factors of the specified object
	 * 
	 * @param <T> object type
	 */
	private static class FactorHolder<T> {
		
		public FactorHolder(T obj, int[] factors) {
			this.obj = obj;
			this.factors = factors;
		}
		
		T obj; 
		int[] factors;
	}
	
	/**
	 * A parameter types accessor
	 */
	private interface PtAccessor {
		
		Class<?>[] getParameterTypes();
	}
	
	/**
	 * Method parameter accessor, essentially, it is an encapsulation of a reflective method
	 */
	private static class MethodPtAccessor implements PtAccessor {
		
		private Method method;
		
		
		public MethodPtAccessor(Method m) {
			this.method = m;
		}
		
		@Override
		public Class<?>[] getParameterTypes() {
			return method.getParameterTypes();
		}
	}
	
	/**
	 * Constructor parameter accessor, it also an encapsulation of a reflective constructor
	 */
	private static class  CtorPtAccessor implements PtAccessor {

		private Constructor ctor;
		
		public CtorPtAccessor(Constructor c) {
			this.ctor = c;
		}
		
		@Override
		public Class<?>[] getParameterTypes() {
			return ctor.getParameterTypes();
		}
		
	}
	
	
	/**
	 * Static utility; never instantiated.
	 */
	private Clazzs() {
		;
	}
	
	
	/**
	 * Get object's class array
	 * @param objs objects
	 * @return class array
	 */
	public static Class[] getClassArray(Object[] objs) {
		Class[] rets = (Class[]) null;
		
		if (objs != null) {
			rets = new Class[objs.length];
			
			for (int i = 0; i < rets.length; i++) {
				// Null elements keep a null class, which getMatchFactor treats as matching any
				// reference type. A null input array yields an empty array.
				rets[i] = objs[i] == null ? null : objs[i].getClass();
			}
			
			return rets;
		}
		
		rets = new Class[0];
		
		return rets;
	}
	
	/**
	 * <p>
	 * Find the most match methods for the specified name and method paramter types, the result
	 * is sorted by <em>most match --> less match</em>, and only have <em>method name</em> 
	 * <em>matches</em> and at least as many parameters as the specified types. For finding a most
	 * suitable method, maybe the <em>least match</em> method in the result set mostly. i.e the 
	 * following example can find <code>m1(int, int)</code> method.
	 * </p>
	 * 
	 * <div class="example">
	 * <pre>
	 *  class A {
	 *      m1(int, int);
	 *      m1(String, String);
	 *      m1(Object, Object);
	 *  }
	 *  
	 *  Method[] ms = Clazzs.findMostMatchMethods(A.class, "m1", new Class[] { int.class, int.class })
	 * </pre>	
	 * </div>
	 * 
	 * @param c class
	 * @param methodName method name
	 * @param types parameter type
	 * 
	 */
	public static Method[] findMostMatchMethods(Class c, String methodName, Class[] types) {
		return findMostMatchMethods(c, methodName, types, false);
	}
	

	/**
	 * Find the most match methods for the specified name and method paramter types, the result
	 * is sorted by <em>most match --> less match</em>, if <em>strict</em> is true, only have 
	 * <em>method name</em> and <em>parameter number</em> <em>matches</em> of the specified parameters.
	 * For finding a most suitable method, maybe the <em>least match</em> method in the result set 
	 * mostly, the parameter <em>strict</em> sometimes handy that we known exactly the parameter 
	 * number. i.e the following example can find <code>m1(int, int)</code> method.
	 * 
	 * <div class="example">
	 * <pre>
	 *  class A {
	 *      m1(int, int);
	 *      m1(String, String);
	 *      m1(Object, Object);
	 *  }
	 *  
	 *  Method[] ms = Clazzs.findMostMatchMethods(A.class, "m1", new Class[] { int.class, int.class }, true)
	 * </pre>
	 * </div>
	 * 
	 * @param c class
	 * @param methodName method name
	 * @param types parameter type
	 * @param strict is strict or not
	 * 
	 */
	public static Method[] findMostMatchMethods(Class c, String methodName, Class[] types, boolean strict) {
		Method[] ms = (Method[]) null;
		
		if (types == null || types.length == 0) {
			if (strict) {
				// In strict mode with no types, the result holds the public no-argument method, or
				// is empty when getMethod fails.
				try {
					ms = new Method[] { c.getMethod(methodName) };
				}
				catch (Exception e) {
					ms = new Method[0];
				}
			}
			else {
				MethodPtAccessor[] nptas = toPta(c.getMethods(), methodName);
				ms = new Method[nptas.length];
				
				for (int i = 0; i < nptas.length; i++) {
					ms[i] = nptas[i].method;
				}
				// Ordered by parameter count, fewest first. Arrays.sort is stable for objects, so
				// methods with equal counts keep their getMethods order.
				Arrays.sort(ms, new Comparator<Method>() {

					@Override
					public int compare(Method m1, Method m2) {
						return m1.getParameterTypes().length - m2.getParameterTypes().length;
					}
				});
			}
			
			return ms;
		}
		
		
		MethodPtAccessor[] mptas = findMostMatchs(toPta(c.getMethods(), methodName), types, strict);
		ms = new Method[mptas.length];
		
		for (int i = 0; i < mptas.length; i++) {
			ms[i] = mptas[i].method;
		}
	
		return ms;
	}
	
	/**
	 * <p>
	 * Find the most match method for the specified name and method paramter types.
	 * i.e the following example can find <code>m1(int, int)</code> method.
	 * </p>
	 * 
	 * <div class="example">
	 * <pre>
	 *  class A {
	 *      m1(int, int); 
	 *      m1(String, String);
	 *      m1(Object, Object);
	 *  }
	 *  
	 *  Method ms = Clazzs.findMostMatchMethod(A.class, "m1", new Class[] { int.class, int.class })
	 * </pre>
	 * </div>
	 * 
	 * @param c class
	 * @param methodName method name
	 * @param types method parameter type array
	 * @return most match method for the specified types
	 * @exception NoSuchMethodException if the class has no the specified method 
	 */
	public static Method findMostMatchMethod(Class c, String methodName, Class[] types) throws Exception { 
		
		Method retMethod = null;
		
		if (types != null && types.length != 0) {
			Method[] ms = c.getMethods();
			MethodPtAccessor mpa= findMostMatch(toPta(ms, methodName), types);
			
			if (mpa != null) {
				retMethod = mpa.method;
			}
		}
		else {
			// With no argument types, only a public no-argument method is accepted. getMethod
			// throws NoSuchMethodException itself before the null check below.
			retMethod = c.getMethod(methodName);
		}
		
		if (retMethod == null) {
			throw new NoSuchMethodException(String.format("%s has no method [%s] with argument type: %s", 
					c.getName(), methodName, Strings.toString(types)));
		}
		
		return retMethod;
	}
	

	/**
	 * <p>
	 * Find the most match constructors for the specified class and constructor 
	 * parameter type, the result is sorted by <em>most match --> less match</em>, 
	 * and only have constructors with at least as many parameters as the specified 
	 * types. For finding a most suitable constructor, maybe the <em>least match</em> 
	 * constructor in the result set mostly. i.e the following example can find 
	 * <code>A(int, int)</code> constructor.
	 * </p>
	 * 
	 * <div class="example">
	 * <pre>
	 *  class A {
	 *      A(int, int); 
	 *      A(String, String);
	 *      A(Object, Object);
	 *  }
	 *  
	 *  Constructor[] ms = Clazzs.findMostMatchCtors(A.class, new Class[] { int.class, int.class })
	 * </pre>
	 * </div>
	 * 
	 * @param c class
	 * @param types parameter type
	 */
	public static Constructor[] findMostMatchCtors(Class c, Class[] types) {
		return findMostMatchCtors(c, types, false);
	}

	
	/**
	 * <p>
	 * Find the most match constructors for the specified class and constructor 
	 * parameter type, the result is sorted by <em>most match --> less match</em>, 
	 * if <em>strict</em> is true, only have <em> parameter number</em> <em>matches</em> 
	 * of the specified parameters. For finding a most suitable constructor, maybe the 
	 * <em>least match</em> constructor in the result set mostly, the parameter <em>strict</em> 
	 * sometimes handy that we known exactly the parameter number. i.e the following example 
	 * can find <code>A(int, int)</code> constructor.
	 * </p>
	 * 
	 * <div class="example">
	 * <pre>
	 *  class A {
	 *      A(int, int); 
	 *      A(String, String);
	 *      A(Object, Object);
	 *  }
	 *  
	 *  Constructor[] ms = Clazzs.findMostMatchCtors(A.class, new Class[] { int.class, int.class }, true)
	 * </pre>
	 * </div>
	 * 
	 * @param c class
	 * @param types parameter type
	 * @param strict strict match by parameter number
	 */
	public static Constructor[] findMostMatchCtors(Class c, Class[] types, boolean strict) {
		Constructor[] retCtors = (Constructor[]) null;
		
		if (types == null || types.length == 0) {
			if (strict) {
				try {
					retCtors = new Constructor[] { c.getConstructor() };
				}
				catch (Exception e) {
					retCtors = new Constructor[0];
				}
			}
			else {
				retCtors = c.getConstructors();
				Arrays.sort(retCtors, new Comparator<Constructor>() {

					@Override
					public int compare(Constructor ctor1, Constructor ctor2) {
						return ctor1.getParameterTypes().length - ctor2.getParameterTypes().length;
					}
				});
			}
			
			return retCtors;
		}
		
		Constructor[] ctors = c.getConstructors();
		CtorPtAccessor[] cptas = findMostMatchs(toPtas(ctors), types, strict);
		retCtors = new Constructor[cptas.length];
		
		for (int i = 0; i < cptas.length; i++) {
			retCtors[i] = cptas[i].ctor;
		}
	
		return retCtors;
		
	}
	
	/**
	 * Find the most match constructor for the specified class and constructor 
	 * parameter type, i.e the following example can find <code>A(String, String)</code> 
	 * constructor.
	 * 
	 * <div class="example">
	 * <pre>
	 *  class A {
	 *      A(int, int); 
	 *      A(String, String);
	 *      A(Object, Object);
	 *  }
	 *  
	 *  Constructor ms = Clazzs.findMostMatchCtor(A.class, new Class[] { String.class, String.class })
	 * </pre>
	 * </div>
	 * 
	 * @param c class
	 * @param types parameter type
	 * @return the most match constructor
	 * @exception NoSuchMethodException if the class has no the specified constructor 
	 */
	public static Constructor findMostMatchCtor(Class c, Class[] types) throws Exception {
		Constructor retCtor = null;
		
		if (types == null || types.length == 0) {
			retCtor = c.getConstructor();
		}
		else {
			// An exact public constructor match is tried first. Scoring runs only when it is
			// absent.
			try {
				retCtor = c.getConstructor(types);
			}
			catch (Exception e) {
				Constructor[] ctors = c.getConstructors();
				CtorPtAccessor cpa = findMostMatch(toPtas(ctors), types);
				
				if (cpa != null) {
					retCtor = cpa.ctor;
				}
			}
			
		}

		if (retCtor == null) {
			throw new NoSuchMethodException(String.format("class: %s has no constoructor mach: %s", 
					c.getName(), Strings.toString(types)));
		}
		
		return retCtor;
	}
	
	/*
	 * Distance from fromClass to toClass, 0 is an exact match, MAX_FACTOR means no match.
	 */
	private static int getMatchFactor(Class<?> fromClass, Class<?> toClass) {
		
		assert (toClass != null):"toClass arguement can't be null";
		
		int ret = MAX_FACTOR;
		
		// A null argument type, as getClassArray produces for a null element, matches any
		// reference type exactly but never a primitive.
		if (fromClass == null) {
			if (!toClass.isPrimitive()) {
				ret = 0;
			}
		}
		else if (toClass.isArray()) {
			if (fromClass.isArray()) {
				ret = getMatchFactor(fromClass.getComponentType(), toClass.getComponentType());
			}
		}
		else if (fromClass.equals(toClass)) {
			ret = 0;
		}
		else if (toClass.isAssignableFrom(fromClass)) {
			// Each superclass step adds 1. When only an interface leads to the target, the first
			// assignable interface in getInterfaces order is followed, not necessarily the
			// shortest path.
			Class sc = fromClass.isInterface() ? Object.class : fromClass.getSuperclass();
			
			if (sc != null && toClass.isAssignableFrom(sc)) {
				ret = getMatchFactor(sc, toClass) + 1;
			}
			else {
				Class[] itfs = fromClass.getInterfaces();
				
				for (int i = 0; i < itfs.length; i++) {
					if (toClass.isAssignableFrom(itfs[i])) {
						ret = getMatchFactor(itfs[i], toClass) + 1;
						break;
					}
				}
			}
		}
		else {
			// Primitive and wrapper types are scored by the distance between their factors, e.g.
			// int (7) to Integer (8) is 1 and int to long (10) is 3. The distance is symmetric, so
			// long to int also scores 3.
			Integer from = Lazy.lazy.PRI_FACTORS.get(fromClass);
			
			if (from != null) {
				Integer to = Lazy.lazy.PRI_FACTORS.get(toClass);
				
				if (to != null) {
					ret = Math.abs(from - to);
				}
			}
		}
		
		return ret;
	}
	
	/**
	 * Get the match factors from classes to classes
	 *  
	 * @param fcs from classes, may be not fully applied 
	 * @param tcs target classes, must not be shorter than <code>fcs</code>
	 */
	private static int[] getMatchFactors(Class<?>[] fcs, Class<?>[] tcs) {
		// Only fcs.length factors are produced. Extra target parameters beyond that are not
		// scored.
		assert fcs.length <= tcs.length:"the target class array is short than the from class array";
		
		int[] mfs = new int[fcs.length];
		
		for (int i = 0; i < fcs.length; i++) {
			mfs[i] = getMatchFactor(fcs[i], tcs[i]);
		}
		
		return mfs;
	}
	
	private static MethodPtAccessor[] toPta(Method[] ms, String methodName) {
		ArrayList<MethodPtAccessor> ptaList = new ArrayList<MethodPtAccessor>();
		
		if (ms != null) {
			for (int i = 0; i < ms.length; i++) {
				// A null name accepts every method.
				if (methodName == null) {
					ptaList.add(new MethodPtAccessor(ms[i]));
				}
				else if (methodName.equals(ms[i].getName())) {
					ptaList.add(new MethodPtAccessor(ms[i]));
				}
			}
		}
		
		return ptaList.toArray(new MethodPtAccessor[ptaList.size()]);
	}
	
	private static CtorPtAccessor[] toPtas(Constructor[] ms) {
		CtorPtAccessor[] ptas = new CtorPtAccessor[ms == null ? 0 : ms.length];
		
		for (int i = 0; i < ptas.length; i++) {
			ptas[i] = new CtorPtAccessor(ms[i]);
		}
		
		return ptas;
	}
	
	
	private static <T extends PtAccessor> T findMostMatch(T[] ptas, Class[] types) {
		
		assert ptas != null;
		
		T retCtor = (T) null;
		int[] factors = (int[]) null;
		
		for (int j = 0; j < ptas.length; j++) {
			T ctor = ptas[j];
			
			// Only the parameter count has to agree here. A candidate whose factors include
			// MAX_FACTOR can still be returned when nothing scores lower.
			if (ctor.getParameterTypes().length == types.length) {
				int[] tfactors = getMatchFactors(types, ctor.getParameterTypes());
				
				// Candidates are compared by the sum of their per-argument factors. A running best
				// of {0,3} (sum 3) loses to {1,1} (sum 2). A candidate replaces the best only when
				// it is strictly better, so on ties the earliest in getMethods or getConstructors
				// order wins.
				if (factors != null) {
					int value = 0;
					
					for (int i = 0; i < tfactors.length; i++) {
						value += factors[i] - tfactors[i];
					}
					
					if (value > 0) {
						factors = tfactors;
						retCtor = ctor;
					}
				}
				else {
					factors = tfactors;
					retCtor = ctor;
				}
			}
		}
		
		return retCtor;
	}	
	

	private static <T extends PtAccessor> T[] findMostMatchs(T[] ptas, Class[] types, boolean strict) {
		ArrayList<FactorHolder<T>> list = new ArrayList<FactorHolder<T>>();
		
		for (T pta : ptas) {
			// In non-strict mode a candidate may have more parameters than types. Only the first
			// types.length parameters are scored, and the extra ones are ignored.
			boolean isOk = strict ? (types.length == pta.getParameterTypes().length) : (types.length <= pta.getParameterTypes().length);
			
			if (isOk) {
				list.add(new FactorHolder<T>(pta, getMatchFactors(types, pta.getParameterTypes())));
			}
		}
		
		Collections.sort(list, new Comparator<FactorHolder<T>>() {

			@Override
			public int compare(FactorHolder<T> o1, FactorHolder<T> o2) {
				int value = 0;
				
				// Every holder has exactly types.length factors, so both arrays have the same
				// length. Equal sums fall back to fewer parameters first.
				for (int i = 0; i < o1.factors.length; i++) {
					value += o1.factors[i] - o2.factors[i];
				}
				
				if (value == 0) {
					value = o1.obj.getParameterTypes().length - o2.obj.getParameterTypes().length;
				}
				
				return value;
			}
		});
		
		// The array is created with the runtime component type of ptas, so the cast to T[] holds
		// and callers can read the concrete accessor type.
		PtAccessor[] retPtas = (PtAccessor[]) Array.newInstance(ptas.getClass().getComponentType(), list.size());
		
		for (int i = 0; i < list.size(); i++) {
			retPtas[i] = list.get(i).obj;
		}
		
		return (T[]) retPtas;
	}
	
	public static String getClassDetail(Class clazz) {
		StringBuffer sb = new StringBuffer();
		
		sb.append("class trace, loader: ")
			.append(clazz.getClassLoader())
			.append(" class: ")
			.append(clazz.getName());
		
		CodeSource cs = clazz.getProtectionDomain().getCodeSource();
		sb.append(" location: ")
			.append(cs == null ? null : cs.getLocation());
		
		return sb.toString();
	}

	
	public static Collection<Method> getAnnotatedMethods(Class<?> target, Class<? extends Annotation> acls) {
		Collection<Method> methods = new LinkedList<Method>();
		
		// getMethods covers public methods including inherited ones, while getDeclaredMethods adds
		// non-public ones of this class only. Public methods declared here appear in both, so the
		// contains check keeps them once.
		addAnnotatedMethods(acls, target.getMethods(), methods);
		addAnnotatedMethods(acls, target.getDeclaredMethods(), methods);
		
		return methods;
	}
	
	private static void addAnnotatedMethods(Class<? extends Annotation> acls, Method[] methods, Collection<Method> annotatedMethods) {
		for (Method method : methods) {
			if (method.getAnnotation(acls) != null) {
				if (!annotatedMethods.contains(method))
					annotatedMethods.add(method);
			}
		}
	}
}
