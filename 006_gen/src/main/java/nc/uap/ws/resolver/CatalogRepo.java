package nc.uap.ws.resolver;

import org.apache.xml.resolver.Resolver;

/**
 * Holds the XML catalogs that remap WSDL and schema uris. With no catalog loaded nothing is
 * remapped.
 */
public class CatalogRepo {

	private Resolver resolver = new Resolver();

	public CatalogRepo() {
	}

	/**
	 * The uri the catalogs map the given one to, or the given uri itself.
	 */
	public String map(String uri) {
		try {
			String mapped = resolver.resolveURI(uri);
			return mapped == null ? uri : mapped;
		} catch (Exception e) {
			return uri;
		}
	}
}
