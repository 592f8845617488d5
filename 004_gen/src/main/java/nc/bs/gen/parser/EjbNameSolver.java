/*
 * Turns a short bean name into nc.gejb.module.tx.Name, with tx lower-cased and the first letter of
 * the name upper-cased. For example, module uap, name fooBean and tx CMT give
 * nc.gejb.uap.cmt.FooBean. A name with a dot after index 1 is returned unchanged.
 */
package nc.bs.gen.parser;

public class EjbNameSolver implements NameResolver {

	public String resolve(String moduleName, String name, String tx) {
		String retStr = null;
		tx = tx.toLowerCase();
		if (name.indexOf(".") > 1) {
			retStr = name;
		} else {
			name = name.substring(0, 1).toUpperCase() + name.substring(1);
			retStr = "nc.gejb." + moduleName + "." + tx + "." + name;
		}
		return retStr;
	}

}
