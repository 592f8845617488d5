/*
 * Reads and writes ws-security.xml through DOM. readFromXml parses the file, rejects any other
 * root, and builds a Security of Crypto, Store and Key beans from the elements' attributes.
 * saveToXml builds a new document from the same beans and writes it indented as UTF-8. Absent
 * attributes read as null and null values are left out on save. So null survives a round trip,
 * while an empty string is written as an empty attribute.
 */
package nc.bs.framework.tool.config.wssecurity.xml;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * ws-security.xml：
 * 
 * <pre>
 * &lt;ws-security&gt;
 *   &lt;default-truststore path storepass type/&gt;
 *   &lt;crypto id default-alias&gt;
 *     &lt;keystore path storepass type/&gt; &lt;truststore path storepass type/&gt;
 *     &lt;key alias keypass/&gt; ...
 *   &lt;/crypto&gt; ...
 * &lt;/ws-security&gt;
 * </pre>
 * 
 * 读取时根元素必须是 ws-security，否则抛出异常；default-truststore 和 crypto 都可以没有。
 */
public class Security {
	private static final String ROOT = "ws-security";
	private static final String DEFAULT_TRUSTSTORE = "default-truststore";
	private static final String CRYPTO = "crypto";
	private static final String KEYSTORE = "keystore";
	private static final String TRUSTSTORE = "truststore";
	private static final String KEY = "key";

	/**
	 * Starts as an empty Store, so a file without default-truststore still yields a usable
	 * default.
	 */
	private Store defauleTrustStore = new Store();
	private List<Crypto> cryptos = new ArrayList<Crypto>();

	public Store getDefauleTrustStore() {
		return defauleTrustStore;
	}

	public void setDefauleTrustStore(Store defauleTrustStore) {
		this.defauleTrustStore = defauleTrustStore;
	}

	public List<Crypto> getCryptos() {
		return cryptos;
	}

	public void setCryptos(List<Crypto> cryptos) {
		this.cryptos = cryptos;
	}

	public static Security readFromXml(File file) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// like KSConfig, no external entities are read
		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		Element root = factory.newDocumentBuilder().parse(file).getDocumentElement();
		// A well-formed file with another root, such as <beans>, fails here instead of reading as
		// empty.
		if (!ROOT.equals(root.getTagName())) {
			throw new Exception(file + " is not a ws-security file");
		}
		// getElementsByTagName searches all descendants, not only direct children, and returns
		// them in document order.
		NodeList defaults = root.getElementsByTagName(DEFAULT_TRUSTSTORE);
		NodeList cryptoList = root.getElementsByTagName(CRYPTO);
		Security security = new Security();
		if (defaults.getLength() > 0) {
			// Only the first default-truststore counts.
			security.setDefauleTrustStore(readStore((Element) defaults.item(0)));
		}
		for (int i = 0; i < cryptoList.getLength(); i++) {
			Element element = (Element) cryptoList.item(i);
			Crypto crypto = new Crypto();
			crypto.setId(attr(element, "id"));
			crypto.setDefaultAlias(attr(element, "default-alias"));
			// Only direct children of the crypto count. A later keystore or truststore replaces an
			// earlier one, and unknown tags are skipped.
			for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling()) {
				if (!(n instanceof Element)) {
					continue;
				}
				Element child = (Element) n;
				if (KEYSTORE.equals(child.getTagName())) {
					crypto.setKeyStore(readStore(child));
				} else if (TRUSTSTORE.equals(child.getTagName())) {
					crypto.setTrustStore(readStore(child));
				} else if (KEY.equals(child.getTagName())) {
					Key key = new Key();
					key.setAlias(attr(child, "alias"));
					key.setKeypass(attr(child, "keypass"));
					// Keys are appended in file order to the list the new Crypto created.
					crypto.getKeys().add(key);
				}
			}
			security.getCryptos().add(crypto);
		}
		return security;
	}

	public void saveToXml(File file) throws Exception {
		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.newDocument();
		doc.setXmlStandalone(true);
		Element root = doc.createElement(ROOT);
		doc.appendChild(root);
		// The default-truststore element is always written, empty when the store is null.
		root.appendChild(storeElement(doc, DEFAULT_TRUSTSTORE, defauleTrustStore));
		for (Crypto crypto : cryptos) {
			Element element = doc.createElement(CRYPTO);
			// A null id or alias leaves that attribute out.
			setAttr(element, "id", crypto.getId());
			setAttr(element, "default-alias", crypto.getDefaultAlias());
			element.appendChild(storeElement(doc, KEYSTORE, crypto.getKeyStore()));
			element.appendChild(storeElement(doc, TRUSTSTORE, crypto.getTrustStore()));
			for (Key key : crypto.getKeys()) {
				Element keyElement = doc.createElement(KEY);
				setAttr(keyElement, "alias", key.getAlias());
				setAttr(keyElement, "keypass", key.getKeypass());
				element.appendChild(keyElement);
			}
			root.appendChild(element);
		}
		Transformer t = TransformerFactory.newInstance().newTransformer();
		t.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
		// Indents nested elements by two spaces.
		t.setOutputProperty(OutputKeys.INDENT, "yes");
		t.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
		// StreamResult on a File writes the file, replacing any earlier content.
		t.transform(new DOMSource(doc), new StreamResult(file));
	}

	/**
	 * Missing attributes give null fields; <truststore path="t.jks"/> gives path "t.jks" with
	 * storepass and type null.
	 */
	private static Store readStore(Element element) {
		Store store = new Store();
		store.setPath(attr(element, "path"));
		store.setStorepass(attr(element, "storepass"));
		store.setType(attr(element, "type"));
		return store;
	}

	private static Element storeElement(Document doc, String name, Store store) {
		Element element = doc.createElement(name);
		if (store != null) {
			setAttr(element, "path", store.getPath());
			setAttr(element, "storepass", store.getStorepass());
			setAttr(element, "type", store.getType());
		}
		return element;
	}

	/** null when the attribute is absent */
	private static String attr(Element element, String name) {
		// getAttribute returns an empty string for a missing attribute, so hasAttribute keeps
		// absence apart from attr="".
		return element.hasAttribute(name) ? element.getAttribute(name) : null;
	}

	/**
	 * Skipping null keeps absent values absent, matching attr on the way back.
	 */
	private static void setAttr(Element element, String name, String value) {
		if (value != null) {
			element.setAttribute(name, value);
		}
	}
}
