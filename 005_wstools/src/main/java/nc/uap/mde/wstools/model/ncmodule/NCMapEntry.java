/*
 * Mutable map entry with a String key. setValue returns the previous value, as Map.Entry requires.
 */
package nc.uap.mde.wstools.model.ncmodule;

import java.util.Map;

/**
 * 对应map中的entry标签
 */
public class NCMapEntry implements Map.Entry<String, Object> {
	private String key;
	private Object value;

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public Object getValue() {
		return value;
	}

	public Object setValue(Object value) {
		Object old = this.value;
		this.value = value;
		return old;
	}
}
