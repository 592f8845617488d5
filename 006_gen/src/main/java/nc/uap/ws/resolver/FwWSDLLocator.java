/*
 * Feeds the WSDL reader with input for the main document and for each import. Every location is
 * first mapped through the catalog repo, then found as a class path resource, a URL or a file.
 * Each opened stream is kept in a list, so a single close call can shut all of them once reading
 * is done. Sources carry the resolved URL as their system id. getBaseURI and getLatestImportURI
 * report the resolved locations, or the raw location when none was found.
 */
package nc.uap.ws.resolver;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.wsdl.xml.WSDLLocator;

import org.xml.sax.InputSource;

/**
 * Opens a WSDL, and the documents it imports, from the class path ("/a/b.wsdl"), the file system
 * or a URL, after remapping through the catalogs.
 */
public class FwWSDLLocator implements WSDLLocator {

	private String wsdlUri;

	private CatalogRepo catalogRepo;

	private String baseURI;

	private String latestImportURI;

	private List<InputStream> streams = new ArrayList<InputStream>();

	public FwWSDLLocator(String wsdlUri, CatalogRepo catalogRepo) {
		this.wsdlUri = wsdlUri;
		this.catalogRepo = catalogRepo;
		// Holds the raw location until getBaseInputSource resolves it to a URL.
		this.baseURI = wsdlUri;
	}

	public InputSource getBaseInputSource() {
		URL url = FwURIResolver.locate(catalogRepo.map(wsdlUri), null);
		if (url != null) {
			baseURI = url.toExternalForm();
		}
		return open(url);
	}

	public InputSource getImportInputSource(String parentLocation, String importLocation) {
		URL url = FwURIResolver.locate(catalogRepo.map(importLocation), parentLocation);
		// Falls back to the unresolved import location when nothing was found, so this field is
		// never left stale from an earlier import.
		latestImportURI = url == null ? importLocation : url.toExternalForm();
		return open(url);
	}

	private InputSource open(URL url) {
		if (url == null) {
			return null;
		}
		try {
			InputStream in = url.openStream();
			streams.add(in);
			InputSource is = new InputSource(in);
			is.setSystemId(url.toExternalForm());
			return is;
		} catch (IOException e) {
			return null;
		}
	}

	public String getBaseURI() { return baseURI; }

	public String getLatestImportURI() { return latestImportURI; }

	public void close() {
		for (InputStream in : streams) {
			try {
				in.close();
			} catch (IOException e) {
				// already closed
			}
		}
		streams.clear();
	}
}
