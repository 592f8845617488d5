package nc.uap.ws.schema;

import java.net.URL;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.wsdl.Definition;
import javax.wsdl.Import;
import javax.wsdl.Types;
import javax.wsdl.extensions.schema.Schema;
import javax.xml.namespace.QName;

import nc.uap.ws.resolver.FwURIResolver;

import org.apache.ws.commons.schema.XmlSchema;
import org.apache.ws.commons.schema.XmlSchemaCollection;
import org.apache.ws.commons.schema.XmlSchemaElement;
import org.apache.ws.commons.schema.XmlSchemaType;
import org.xml.sax.InputSource;

/**
 * The schemas read from XSD files or from the types of a WSDL, with their imports.
 */
public class SchemaRepo {

	private XmlSchemaCollection collection;

	private Set<Definition> visited = new HashSet<Definition>();

	public SchemaRepo(XmlSchemaCollection collection, FwURIResolver resolver) {
		this.collection = collection;
		collection.setSchemaResolver(resolver);
	}

	/**
	 * Reads one XSD, given as a class path location ("/a/b.xsd"), a file path or a URL.
	 */
	public void loadSchema(String path) {
		URL url = FwURIResolver.locate(path, null);
		if (url == null) {
			throw new IllegalArgumentException("schema not found: " + path);
		}
		collection.read(new InputSource(url.toExternalForm()), null);
	}

	/**
	 * Reads the schemas in the types of the definition and of the definitions it imports.
	 */
	public void retriveXmlSchema(Definition definition) {
		if (definition == null || !visited.add(definition)) {
			return;
		}
		Types types = definition.getTypes();
		if (types != null) {
			for (Object o : types.getExtensibilityElements()) {
				if (o instanceof Schema) {
					collection.read(((Schema) o).getElement(), definition.getDocumentBaseURI());
				}
			}
		}
		for (Iterator it = definition.getImports().values().iterator(); it.hasNext();) {
			for (Object imp : (List) it.next()) {
				retriveXmlSchema(((Import) imp).getDefinition());
			}
		}
	}

	public XmlSchemaElement getElementByQName(QName qname) {
		return collection.getElementByQName(qname);
	}

	public XmlSchemaType getTypeByQName(QName qname) {
		return collection.getTypeByQName(qname);
	}

	public XmlSchema[] getXmlSchemas() {
		return collection.getXmlSchemas();
	}
}
