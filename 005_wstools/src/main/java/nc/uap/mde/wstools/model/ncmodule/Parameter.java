/*
 * Holder for one constructor parameter's value of type T.
 */
package nc.uap.mde.wstools.model.ncmodule;

/**
 * 对应parameter标签，值为String、Ref、List、Set或Map
 */
public class Parameter<T> {
	private T value;

	public T getValue() {
		return value;
	}

	public void setValue(T value) {
		this.value = value;
	}
}
