/*
 * Model of a module element: a name plus public and private component lists. The getters hand out
 * the lists themselves, so callers edit them in place. get numbers components public first, then
 * private; with 2 public components, index 2 is the first private one.
 */
package nc.uap.mde.wstools.model.ncmodule;

import java.util.ArrayList;
import java.util.List;

/**
 * 对应module标签
 */
public class Module {
	private String name;
	private List<NCComponent> publicComponents = new ArrayList<NCComponent>();
	private List<NCComponent> privateComponents = new ArrayList<NCComponent>();

	/**
	 * 按顺序编号：先公共组件，后私有组件
	 */
	public NCComponent get(int index) {
		if (index < publicComponents.size()) {
			return publicComponents.get(index);
		}
		// An index past both lists, or a negative one, throws IndexOutOfBoundsException from the
		// list.
		return privateComponents.get(index - publicComponents.size());
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<NCComponent> getPublicComponents() {
		return publicComponents;
	}

	public List<NCComponent> getPrivateComponents() {
		return privateComponents;
	}
}
