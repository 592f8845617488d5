package nc.bs.gen.ant;

/**
 * Nested &lt;genTypes name="..."/&gt; element of GenTask: one type name of the version.
 */
public class GenTypes {

	private String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
