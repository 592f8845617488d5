/*
 * Holds one ref string; the no-argument constructor leaves it non-null.
 */
package nc.uap.mde.wstools.model.ncmodule;

public class Ref {
	private String ref;

	public Ref() {
		ref = "";
	}

	public Ref(String str) {
		ref = str;
	}

	public String getRef() {
		return ref;
	}

	public void setRef(String ref) {
		this.ref = ref;
	}
}
