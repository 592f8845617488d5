/*
 * Gives each thread its own ArrayList, created on that thread's first access. Every method acts
 * only on the calling thread's list.
 */
package org.pellero.lang.util;

import java.util.ArrayList;
import java.util.List;

public class ThreadLocalList {
	ThreadLocal threadList = new ThreadLocal() {
		protected Object initialValue() {
			return new ArrayList();
		}
	};

	public List getList() {
		return (List) threadList.get();
	}

	public void clear() {
		getList().clear();
	}

	public int size() {
		return getList().size();
	}

	public Object get(int i) {
		return getList().get(i);
	}

	public void add(Object obj) {
		getList().add(obj);
	}

	public void remove(Object obj) {
		getList().remove(obj);
	}
}
