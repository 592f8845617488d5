/*
 * Describes an XML namespace by its prefix, its uri and an optional schema location. Constants
 * cover the standard namespaces the generators write, and the shared nclang schema, which is the
 * only constant with a class path location. Equality rests on the uri alone: equals and hashCode
 * ignore prefix and location. Two instances built separately for the same uri therefore count once
 * in a hash set, and a null uri equals only another null uri.
 */
package nc.uap.ws.gen.model.xsd;

/**
 * An XML namespace with its prefix and, for imported schemas, the schema location. Two namespaces
 * with the same uri are equal, so a set holds each namespace once.
 */
public class Namespace {
	public static final Namespace WSDL = new Namespace("wsdl", "http://schemas.xmlsoap.org/wsdl/", null);

	public static final Namespace WSAW = new Namespace("wsaw", "http://www.w3.org/2006/05/addressing/wsdl", null);

	public static final Namespace XSD = new Namespace("xsd", "http://www.w3.org/2001/XMLSchema", null);

	public static final Namespace SOAP = new Namespace("soap", "http://schemas.xmlsoap.org/wsdl/soap/", null);

	public static final Namespace JAXB = new Namespace("jaxb", "http://java.sun.com/xml/ns/jaxb", null);

	public static final Namespace JAXWS = new Namespace("jaxws", "http://java.sun.com/xml/ns/jaxws", null);

	public static final Namespace NC_LANG = new Namespace("nclang", "http://ws.uap.nc/lang", "/nc/uap/ws/lang.xsd");

	private String prefix;

	private String uri;

	private String location;

	/**
	 * Used for namespaces that are filled in through setters. The constants use the private
	 * constructor, which sets all three fields at once.
	 */
	public Namespace() {
	}

	private Namespace(String prefix, String uri, String location) {
		this.prefix = prefix;
		this.uri = uri;
		this.location = location;
	}

	public String getPrefix() { return prefix; }

	public void setPrefix(String prefix) { this.prefix = prefix; }

	public String getUri() { return uri; }

	public void setUri(String uri) { this.uri = uri; }

	public String getLocation() { return location; }

	public void setLocation(String location) { this.location = location; }

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof Namespace))
			return false;
		String other = ((Namespace) o).uri;
		return uri == null ? other == null : uri.equals(other);
	}

	@Override
	public int hashCode() {
		return uri == null ? 0 : uri.hashCode();
	}
}
