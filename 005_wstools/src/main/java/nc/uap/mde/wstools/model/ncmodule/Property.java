/*
 * Named holder for one property value; PropertyTree and UpmDocument both branch on the value's
 * runtime type.
 */
package nc.uap.mde.wstools.model.ncmodule;

/**
 * 对应property标签
 */
public class Property<T> {
	private String name;
	private T value;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public T getValue() {
		return value;
	}

	public void setValue(T value) {
		this.value = value;
	}
}
