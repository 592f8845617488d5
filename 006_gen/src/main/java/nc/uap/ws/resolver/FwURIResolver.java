package nc.uap.ws.resolver;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

import org.apache.ws.commons.schema.resolver.URIResolver;
import org.apache.xml.resolver.Resolver;
import org.xml.sax.InputSource;

/**
 * Finds imported schemas: first through the XML catalog, then root-relative locations such as
 * "/nc/vo/Foo.xsd" as class path resources (the locations the generators write), else against the
 * base uri.
 */
public class FwURIResolver implements URIResolver {

	private Resolver resolver;

	public FwURIResolver(Resolver resolver) {
		this.resolver = resolver;
	}

	public InputSource resolveEntity(String targetNamespace, String schemaLocation, String baseUri) {
		String mapped = null;
		try {
			mapped = resolver.resolveURI(schemaLocation);
		} catch (Exception e) {
			// no catalog entry
		}
		URL url = locate(mapped != null ? mapped : schemaLocation, baseUri);
		return url == null ? null : new InputSource(url.toExternalForm());
	}

	/**
	 * A location starting with "/" is looked up on the context class loader, then on this class's
	 * loader (which holds the nclang schema). Otherwise, and when not found, it is taken relative to
	 * base; with no base it is a URL or a file path.
	 */
	public static URL locate(String location, String base) {
		if (location == null) {
			return null;
		}
		if (location.startsWith("/")) {
			String name = location.substring(1);
			ClassLoader cl = Thread.currentThread().getContextClassLoader();
			URL url = cl == null ? null : cl.getResource(name);
			if (url == null) {
				url = FwURIResolver.class.getClassLoader().getResource(name);
			}
			if (url != null) {
				return url;
			}
		}
		try {
			return base == null ? toURL(location) : new URL(toURL(base), location);
		} catch (MalformedURLException e) {
			return null;
		}
	}

	private static URL toURL(String s) throws MalformedURLException {
		try {
			return new URL(s);
		} catch (MalformedURLException e) {
			return new File(s).getAbsoluteFile().toURI().toURL();
		}
	}
}
