package org.pellero.lang.util;

/**
 * Gives each thread its own FastStack, created on first use. push, pop, peak and clear act only on
 * the calling thread's stack.
 */
public class ThreadLocalStack {
	ThreadLocal<FastStack> struct = new ThreadLocal<FastStack>() {
		protected FastStack initialValue() {
			return new FastStack();
		}
	};

	public void push(Object obj) {
		getStack().push(obj);
	}

	public Object pop() {
		return getStack().pop();
	}

	/**
	 * Delegates to FastStack.peek.
	 */
	public Object peak() {
		return getStack().peek();
	}

	private FastStack getStack() {
		return struct.get();
	}

	public void clear() {
		getStack().clear();
	}
}
