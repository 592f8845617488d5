/*
 * Last-in-first-out stack on a growing array. The size field counts the filled slots from index 0.
 * pop and clear null out the slots they vacate, so the array stops referring to removed items.
 */
package org.pellero.lang.util;

import java.util.EmptyStackException;

/**
 * Array-backed stack. The bottom is stack[0]; peek(i) counts from the top, 0 being the top.
 */
public class FastStack<T> {
	/**
	 * Starts with 16 slots and doubles when full, so the 17th push copies into 32 slots.
	 */
	protected Object[] stack = new Object[16];
	private int size;

	public void push(T o) {
		if (size == stack.length) {
			Object[] bigger = new Object[size * 2];
			System.arraycopy(stack, 0, bigger, 0, size);
			stack = bigger;
		}
		stack[size++] = o;
	}

	@SuppressWarnings("unchecked")
	public T pop() {
		if (size == 0)
			throw new EmptyStackException();
		T o = (T) stack[--size];
		stack[size] = null;
		return o;
	}

	/**
	 * Pops n items, each through pop().
	 */
	public void pop(int n) {
		for (int i = 0; i < n; i++)
			pop();
	}

	@SuppressWarnings("unchecked")
	public T peek() {
		if (size == 0)
			throw new EmptyStackException();
		return (T) stack[size - 1];
	}

	@SuppressWarnings("unchecked")
	public T peek(int i) {
		// Any index outside 0 to size-1 throws EmptyStackException, even on a non-empty stack.
		// With size 3, peek(2) reads stack[0], the bottom.
		if (i < 0 || i >= size)
			throw new EmptyStackException();
		return (T) stack[size - 1 - i];
	}

	public int size() {
		return size;
	}

	public void clear() {
		while (size > 0)
			stack[--size] = null;
	}
}
