/*
 * Creates objects, reads and writes bean-style properties, and invokes methods by reflection,
 * converting every argument through a GenericContext built on the shared ConverterManager. When
 * several constructors or methods are candidates, each is wrapped in a Call, and CompositeCall
 * tries them in order, keeping the first that succeeds. If none succeeds, it rethrows the first
 * failure. Dotted names are resolved by chaining getters in getProperty. callMethod and
 * setProperty treat everything before the last dot as such a path and apply the final segment to
 * the object it yields.
 */
package org.pellero.lang.util;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.StringTokenizer;

import org.pellero.convert.ConverterManager;
import org.pellero.convert.GenericContext;

public class Objects {
	private final ConverterManager converterManager;

	public Objects() {
		this(null);
	}

	public Objects(ConverterManager converterManager) {
		// A null manager is replaced by a fresh ConverterManager, so the field is never null
		// afterwards.
		this.converterManager = converterManager == null ? new ConverterManager() : converterManager;
	}

	/**
	 * Common shape for constructor and method candidates, so that CompositeCall can try either
	 * kind the same way.
	 */
	private interface Call {
		public Object call() throws Exception;
	}

	/**
	 * A null target selects only static methods and a non-null target selects only instance
	 * methods; methods returning void are never considered. The result pairs the method that
	 * succeeded with the object it returned.
	 */
	public CallReturn<Method> newObject(Object target, Method[] methods, Object[] args) throws Exception {
		if (methods == null || methods.length == 0) {
			throw new IllegalArgumentException("empty method array");
		}
		boolean isstatic = target == null;
		MethodCall[] mns = toFactoryMethodCall(target, methods, args, isstatic);
		if (mns == null || mns.length == 0) {
			throw new IllegalArgumentException(String.format("no appropriate %s method found in [%s]", isstatic ? " static " : "", Strings.toString(methods)));
		}
		CompositeCall<MethodCall> cn = new CompositeCall<MethodCall>(mns);
		Object ret = cn.call();
		// cn.used is set only when a candidate succeeds, and cn.call() has already thrown
		// otherwise, so it is non-null here.
		return new CallReturn<Method>(cn.used.method, ret);
	}

	/**
	 * Constructors are tried in array order, and the first that builds an instance without
	 * throwing is reported with its result.
	 */
	public CallReturn<Constructor> newObject(Constructor[] ctors, Object[] args) throws Exception {
		if (ctors == null || ctors.length == 0)
			throw new IllegalArgumentException("empty constructor array");
		CtorCall[] ctornews = toCtorCall(ctors, args);
		CompositeCall<CtorCall> cn = new CompositeCall<CtorCall>(ctornews);
		Object ret = cn.call();
		return new CallReturn<Constructor>(cn.used.ctor, ret);
	}

	/**
	 * Passes the candidates that Clazzs.findMostMatchCtors gives for the argument array to the
	 * constructor-array overload, and keeps only the built object.
	 */
	public Object newObject(Class clazz, Object[] args) throws Exception {
		CallReturn<Constructor> ret = newObject(Clazzs.findMostMatchCtors(clazz, Clazzs.getClassArray(args), true), args);
		return ret.result;
	}

	/**
	 * Each argument is converted to its parameter's class, using the parameter's generic type in
	 * the declaring class as context. If there are fewer arguments than parameters, the remaining
	 * parameters stay null. Extra arguments are ignored.
	 */
	public Object newObject(Constructor ctor, Object[] args) throws Exception {
		if (args == null)
			args = new Object[0];
		Class[] pcs = ctor.getParameterTypes();
		Type[] pts = ctor.getGenericParameterTypes();
		Object[] newargs = new Object[pcs.length];
		for (int i = 0; i < args.length && i < newargs.length; i++)
			newargs[i] = newGenericContext(ctor.getDeclaringClass(), pts[i]).convert(args[i], pcs[i]);
		try {
			return ctor.newInstance(newargs);
		} catch (InvocationTargetException e) {
			Throwable thr = e.getTargetException();
			if (thr instanceof Exception) {
				throw (Exception) thr;
			} else if (thr instanceof Error) {
				throw (Error) thr;
			} else {
				throw e;
			}
		}
	}

	/**
	 * Each dot-separated segment becomes a no-argument getter call on the previous result, so
	 * "a.b" on t yields t.getA().getB(). An empty name returns null without any call. Any failure,
	 * including a null intermediate value, is rethrown as IllegalArgumentException with the
	 * original as its cause.
	 */
	public Object getProperty(Object target, String name) throws Exception {
		StringTokenizer st = new StringTokenizer(name, ".");
		Object source = target;
		Object ret = null;
		try {
			while (st.hasMoreTokens()) {
				String n = st.nextToken();
				ret = getDirectProperty(source, n);
				source = ret;
			}
			return ret;
		} catch (Exception e) {
			throw new IllegalArgumentException(String.format("get [%s]'s property [%s] error", target.getClass().getName(), name), e);
		}
	}

	private Object getDirectProperty(Object target, String name) throws Exception {
		String wmn = new StringBuilder("get").append(Strings.capitalize(name)).toString();
		// getMethod finds only public methods, inherited ones included, so a non-public getter is
		// not found here.
		Method pm = target.getClass().getMethod(wmn);
		return pm.invoke(target);
	}

	/**
	 * Parameter classes and generic types are resolved against the runtime class of o, or against
	 * the declaring class when o is null (static call). This way a type-variable parameter is
	 * converted to its concrete type. The same rule as for constructors applies to short or long
	 * value arrays.
	 */
	public Object callMethod(Object o, Method pm, Object[] values) throws Exception {
		if (values == null)
			values = new Object[0];
		Object[] convertedValues = new Object[pm.getParameterTypes().length];
		for (int i = 0; i < pm.getParameterTypes().length && i < values.length; i++) {
			Type pt = pm.getGenericParameterTypes()[i];
			Class pc = pm.getParameterTypes()[i];
			if (o != null) {
				pc = Generics.getActualArgClass(o.getClass(), pm, i);
				pt = Generics.getActualType(pt, o.getClass(), -1);
			} else {
				pc = Generics.getActualArgClass(pm.getDeclaringClass(), pm, i);
				pt = Generics.getActualType(pt, pm.getDeclaringClass(), -1);
			}

			GenericContext ctx = newGenericContext(o == null ? pm.getDeclaringClass() : o.getClass(), pt);
			convertedValues[i] = ctx.convert(values[i], pc);
		}
		// Unlike the constructor path, exceptions thrown by the invoked method reach the caller
		// still wrapped in InvocationTargetException.
		return pm.invoke(o, convertedValues);
	}

	public Object callMethod(Object o, String mn, Class[] types, Object[] values) throws Exception {
		{
			int lastIndex = mn.lastIndexOf(".");
			// Requiring lastIndex > 0 means a name starting with a dot is not split. For example,
			// "a.b.run" calls run on the object returned by getProperty(o, "a.b").
			if (lastIndex > 0) {
				String s1 = mn.substring(0, lastIndex);
				String s2 = mn.substring(lastIndex + 1);
				Object oldtarget = o;
				o = getProperty(o, s1);
				mn = s2;
				if (o == null) {
					throw new IllegalArgumentException(String.format("%s(%s) 's method %s is null, can't call nest property's method with method name (%s)", oldtarget,
							oldtarget.getClass().getName(), s1, s2));
				}
			}
		}
		Object ret = null;
		if (values == null)
			values = new Object[0];
		// Every method that Clazzs.findMostMatchMethods returns becomes a candidate, and the
		// candidates are tried in the order returned.
		Method[] pms = Clazzs.findMostMatchMethods(o.getClass(), mn, types, true);
		if (pms.length > 0) {
			MethodCall[] mcs = toMethodCall(o, pms, values);
			CompositeCall<MethodCall> cc = new CompositeCall<MethodCall>(mcs);
			ret = cc.call();
		} else {
			throw new IllegalArgumentException(String.format("%s has no method [%s] with argument type: %s", o.getClass().getName(), mn, Strings.toString(types)));
		}

		return ret;
	}

	/**
	 * The type array is derived from the values themselves through Clazzs.getClassArray.
	 */
	public Object callMethod(Object o, String mn, Object[] values) throws Exception {
		return callMethod(o, mn, Clazzs.getClassArray(values), values);
	}

	/**
	 * When no matching setter exists, CompositeCall receives an empty array and returns without
	 * doing anything, so the missing property is silently ignored.
	 */
	public void setPropertyIfExist(Object o, String name, Object value) throws Exception {
		setProperty(o, name, value, false);
	}

	public void setProperty(Object target, String name, Object value) throws Exception {
		setProperty(target, name, value, true);
	}

	/**
	 * Dotted names are handled as in callMethod. The setter name is "set" plus the capitalized
	 * last segment. Candidates are matched on the value's class, with a null value leaving the
	 * single type slot null.
	 */
	private void setProperty(Object o, String name, Object value, boolean mustExist) throws Exception {
		{
			int lastIndex = name.lastIndexOf(".");
			if (lastIndex > 0) {
				String s1 = name.substring(0, lastIndex);
				String s2 = name.substring(lastIndex + 1);
				Object oldtarget = o;
				o = getProperty(o, s1);
				name = s2;
				if (o == null) {
					throw new IllegalArgumentException(String.format("%s(%s) 's property %s is null, can't set nest property with property (%s)", oldtarget, oldtarget.getClass()
							.getName(), s1, s2));
				}
			}
		}
		String wmn = new StringBuilder("set").append(Strings.capitalize(name)).toString();
		Method[] pms = Clazzs.findMostMatchMethods(o.getClass(), wmn, new Class[] { value != null ? value.getClass() : null });
		if (mustExist && pms.length <= 0) {
			throw new IllegalArgumentException(String.format("%s has no property [%s] with type: %s ", o.getClass().getName(), name, value == null ? "null" : value
					.getClass()));
		}
		// When mustExist is false and no setter matched, this runs over zero calls and has no
		// effect.
		CompositeCall<MethodCall> cc = new CompositeCall<MethodCall>(toMethodCall(o, pms, new Object[] { value }));
		cc.call();
	}

	private GenericContext newGenericContext(Class<?> baseClass, Type toType) {
		return new GenericContext(converterManager, baseClass, toType);
	}

	public ConverterManager getConverterManager() {
		return converterManager;
	}

	/**
	 * Making the method accessible at construction lets non-public candidates be invoked. call()
	 * goes through callMethod, so arguments are still converted.
	 */
	private class MethodCall implements Call {
		Method method;
		Object[] args;
		Object target;

		public MethodCall(Object target, Method m, Object[] args) {
			this.method = m;
			this.args = args;
			this.target = target;
			method.setAccessible(true);
		}

		public Object call() throws Exception {
			return callMethod(target, method, args);
		}
	}

	/**
	 * Same as MethodCall, but for constructors: call() routes through newObject(Constructor,
	 * Object[]) for argument conversion.
	 */
	private class CtorCall implements Call {
		Constructor ctor;
		Object[] args;

		public CtorCall(Constructor ctor, Object[] args) {
			this.ctor = ctor;
			this.args = args;
			this.ctor.setAccessible(true);
		}

		public Object call() throws Exception {
			return newObject(ctor, args);
		}
	}

	/**
	 * Runs the calls in order until one returns without throwing, and records that one in used. If
	 * all of them fail, the first failure is rethrown, not the last. An empty array returns null
	 * and leaves used null.
	 */
	private class CompositeCall<T extends Call> implements Call {
		private T[] calls;
		T used;

		public CompositeCall(T[] calls) {
			this.calls = calls;
		}

		public Object call() throws Exception {
			Throwable cause = null;
			Object result = null;
			for (int i = 0; i < calls.length; i++) {
				T current = calls[i];
				try {
					result = current.call();
					used = current;
					// A success discards failures from earlier candidates, so only an all-failed
					// run throws.
					cause = null;
					break;
				} catch (Throwable e) {
					if (cause == null) {
						cause = e;
					}
				}
			}
			if (cause != null) {
				if (cause instanceof Error) {
					throw (Error) cause;
				} else if (cause instanceof Exception) {
					throw (Exception) cause;
				} else {
					// A Throwable that is neither an Error nor an Exception cannot be rethrown
					// from this signature, so it is wrapped instead.
					throw new InvocationTargetException(cause);
				}
			}
			return result;
		}
	}

	private MethodCall[] toFactoryMethodCall(Object target, Method[] methods, Object[] args, boolean isStatic) {
		ArrayList<MethodCall> list = new ArrayList<MethodCall>();
		for (int i = 0; i < methods.length; i++) {
			if (Modifier.isStatic(methods[i].getModifiers()) == isStatic) {
				if (methods[i].getReturnType() != void.class) {
					list.add(new MethodCall(target, methods[i], args));
				}
			}
		}
		return list.toArray(new MethodCall[list.size()]);
	}

	private MethodCall[] toMethodCall(Object target, Method[] methods, Object[] args) {
		MethodCall[] mns = new MethodCall[methods.length];
		for (int i = 0; i < methods.length; i++) {
			mns[i] = new MethodCall(target, methods[i], args);
		}
		return mns;
	}

	private CtorCall[] toCtorCall(Constructor[] ctors, Object[] args) {
		CtorCall[] cns = new CtorCall[ctors.length];
		for (int i = 0; i < ctors.length; i++) {
			cns[i] = new CtorCall(ctors[i], args);
		}
		return cns;
	}

	/**
	 * Holder returned by the newObject overloads: the constructor or method that succeeded, plus
	 * its result.
	 */
	public static class CallReturn<T> {
		public T used;
		public Object result;

		public CallReturn(T used, Object result) {
			this.used = used;
			this.result = result;
		}
	}
}
