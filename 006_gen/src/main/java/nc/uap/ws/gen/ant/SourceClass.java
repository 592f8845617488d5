package nc.uap.ws.gen.ant;

/**
 * Nested &lt;sei name="..."/&gt; or &lt;bean name="..."/&gt; element: one fully qualified class name.
 */
public class SourceClass {
	private String name;

	public SourceClass() {
	}

	public String getName() { return name; }

	public void setName(String name) { this.name = name; }
}
