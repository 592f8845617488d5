/*
 * Model of a construct element holding its parameter list; the getter returns the list itself and
 * the setter replaces it.
 */
package nc.uap.mde.wstools.model.ncmodule;

import java.util.ArrayList;
import java.util.List;

/**
 * 对应construct标签
 */
public class NCFactory {
	private List<Parameter> parms = new ArrayList<Parameter>();

	public List<Parameter> getParms() {
		return parms;
	}

	public void setParms(List<Parameter> parms) {
		this.parms = parms;
	}
}
