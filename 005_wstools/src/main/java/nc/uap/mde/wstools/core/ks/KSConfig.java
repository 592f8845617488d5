/*
 * Reads a ws-security XML file with StAX into a default truststore and a map of CryptoInfo keyed
 * by id. Both loaders run the same loop over start elements: default-truststore attributes go onto
 * the shared truststore, and each crypto element is handed to readCryptoItem, which consumes it
 * through its end tag. Loading several files accumulates into the same truststore and map. Missing
 * files and parse errors are logged and rethrown as RuntimeException, and the reader is closed in
 * finally either way.
 */
package nc.uap.mde.wstools.core.ks;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.stream.util.StreamReaderDelegate;

import nc.uap.mde.wstools.util.StringUtil;
import nc.uap.ws.log.Loggers;

public class KSConfig {
	
	private static Logger log=Loggers.getLogger(KSConfig.class);
	
	public static final String DEFAULT_WS_SECURITY = "modules/uapws/config/ws-security.xml";
	
	/**
	 * Created once in the constructor; each default-truststore element overwrites the attributes
	 * it carries, so with several such elements the last value per attribute wins.
	 */
	private KeyStoreInfo defaultTruststore;
	
	/**
	 * A crypto without an id is stored under "default"; a later entry with the same key replaces
	 * the earlier one.
	 */
	private Map<String, CryptoInfo> ksmap=new HashMap<String, CryptoInfo>();
	
	public KSConfig()
	{
		defaultTruststore = new KeyStoreInfo();
	}
	
	public void loadCustomKSConfig(String path)
	{
		File cfg = new File(path);
		if (!cfg.exists()) {
			log.log(Level.WARNING, path + " not Exist");
			throw new RuntimeException(path + " not Exist");
		}
		XMLStreamReader reader = createXMLStreamReader(cfg);
		int event;
		try {
			// 1 = START_ELEMENT, 8 = END_DOCUMENT
			while ((event = reader.next()) != 8) {
				if (event == 1) {
					if (reader.getLocalName().equals("default-truststore")) {
						for (int i = 0; i < reader.getAttributeCount(); i++) {
							this.defaultTruststore.setAttribute(
									reader.getAttributeLocalName(i),
									reader.getAttributeValue(i));
						}
					} else if (reader.getLocalName().equals("crypto")) {
						// Returns with the reader on the crypto end tag, so the outer loop resumes
						// after it and never sees the crypto's nested elements.
						CryptoInfo crypto = readCryptoItem(reader);
						if (StringUtil.isEmptyOrNull(crypto.getId()))
							this.ksmap.put("default", crypto);
						else {
							this.ksmap.put(crypto.getId(), crypto);
						}
					}
				}
			}
		} catch (XMLStreamException e) {
			log.log(Level.WARNING, e.getMessage());
			throw new RuntimeException(e);
		} finally {
			closeQuietly(reader);
		}
	}
	
	public void loadSysKSConfig(String NCHome) {
		if (StringUtil.isEmptyOrNull(NCHome)) {
			log.log(Level.WARNING, "NCHome is null");
			throw new RuntimeException("LoadConfig Error:NCHome is null");
		}
		
		// Resolved under NCHome, so "/nc" gives "/nc/modules/uapws/config/ws-security.xml".
		File cfg = new File(new File(NCHome),"modules/uapws/config/ws-security.xml");
		if (!cfg.exists()) {
			log.log(Level.WARNING, "modules/uapws/config/ws-security.xml not Exist");
			throw new RuntimeException("modules/uapws/config/ws-security.xml not Exist");
		}
		
		XMLStreamReader reader = createXMLStreamReader(cfg);
		int event;
		try {
			// 1 = START_ELEMENT, 8 = END_DOCUMENT
			while ((event = reader.next()) != 8) {
				if (event == 1) {
					if (reader.getLocalName().equals("default-truststore")) {
						for (int i = 0; i < reader.getAttributeCount(); i++) {
							this.defaultTruststore.setAttribute(
									reader.getAttributeLocalName(i),
									reader.getAttributeValue(i));
						}
					} else if (reader.getLocalName().equals("crypto")) {
						CryptoInfo crypto = readCryptoItem(reader);
						if (StringUtil.isEmptyOrNull(crypto.getId()))
							this.ksmap.put("default", crypto);
						else {
							this.ksmap.put(crypto.getId(), crypto);
						}
					}
				}
			}
		} catch (XMLStreamException e) {
			log.log(Level.WARNING, e.getMessage());
			throw new RuntimeException(e);
		} finally {
			closeQuietly(reader);
		}
	}

	/**
	 * A close failure is only logged, so it cannot replace an exception already thrown from the
	 * parse loop.
	 */
	private static void closeQuietly(XMLStreamReader reader) {
		try {
			reader.close();
		} catch (XMLStreamException e) {
			log.log(Level.WARNING, e.getMessage());
		}
	}

	/**
	 * Expects the reader on a crypto start tag. Crypto attributes are read first, then nested
	 * truststore, keystore and key elements; a repeated truststore or keystore replaces the
	 * previous one, while keys are appended in document order.
	 */
	private CryptoInfo readCryptoItem(XMLStreamReader reader) {
		CryptoInfo crypto = new CryptoInfo();
		try {
			for (int i = 0; i < reader.getAttributeCount(); i++) {
				crypto.setAttribute(reader.getAttributeLocalName(i),
						reader.getAttributeValue(i));
			}
			int event;
			// reads until the END_ELEMENT (2) of the enclosing crypto element
			while ((event = reader.next()) != 2
					|| !reader.getLocalName().equals("crypto")) {
				if (event == 1) {
					if (reader.getLocalName().equals("truststore")) {
						KeyStoreInfo trs = new KeyStoreInfo();
						for (int i = 0; i < reader.getAttributeCount(); i++) {
							trs.setAttribute(reader.getAttributeLocalName(i),
									reader.getAttributeValue(i));
						}
						crypto.setTrustStores(trs);
					}
					if (reader.getLocalName().equals("keystore")) {
						KeyStoreInfo trs = new KeyStoreInfo();
						for (int i = 0; i < reader.getAttributeCount(); i++) {
							trs.setAttribute(reader.getAttributeLocalName(i),
									reader.getAttributeValue(i));
						}
						crypto.setKeyStore(trs);
					}
					if (reader.getLocalName().equals("key")) {
						KeyEntry key = new KeyEntry();
						for (int i = 0; i < reader.getAttributeCount(); i++) {
							key.setAttribute(reader.getAttributeLocalName(i),
									reader.getAttributeValue(i));
						}
						crypto.getKeyEntrys().add(key);
					}
				}
			}
			return crypto;
		} catch (XMLStreamException e) {
			log.log(Level.WARNING, e.getMessage());
			throw new RuntimeException(e);
		}
	}
	
	/**
	 * Throws a RuntimeException if the file can't be opened or the reader can't be created, after
	 * logging the failure. Closing the returned reader also closes the file.
	 */
	private XMLStreamReader createXMLStreamReader(File f) {
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(f);
		} catch (FileNotFoundException e) {
			log.log(Level.WARNING, e.getMessage()+e.getStackTrace());
			throw new RuntimeException(e);
		}
		if (fis == null) {
			return null;
		}
		XMLInputFactory factory = XMLInputFactory.newInstance();
		// The parser does not resolve external entities while reading the file.
		factory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);
		XMLStreamReader reader = null;
		try {
			reader = factory.createXMLStreamReader(fis);
		} catch (XMLStreamException e) {
			log.log(Level.WARNING, "cann't create XMLStreamReader"+e.getStackTrace());
			try {
				fis.close();
			} catch (IOException ioe) {
				log.log(Level.WARNING, ioe.getMessage());
			}
			throw new RuntimeException(e);
		}
		// Final copy so the anonymous subclass below can capture the stream.
		final FileInputStream in = fis;
		// StAX's XMLStreamReader.close does not close the underlying input source, so this wrapper
		// closes the stream itself, in finally so it runs even if the reader's close throws.
		return new StreamReaderDelegate(reader) {
			@Override
			public void close() throws XMLStreamException {
				try {
					super.close();
				} finally {
					try {
						in.close();
					} catch (IOException e) {
						log.log(Level.WARNING, e.getMessage());
					}
				}
			}
		};
	}
	
	public static void main(String[] args)
	{
		KSConfig config = new KSConfig();
		config.loadSysKSConfig("D:/work/devuser_NC_UAP_MODULES5.5_4_int/NC6_UAP_VOB/NC_UAP_MODULES");
		System.out.println(config);
	}

	public KeyStoreInfo getDefaultTruststore() {
		return defaultTruststore;
	}

	/**
	 * Returns the live map, so changes by callers affect this config.
	 */
	public Map<String, CryptoInfo> getKsmap() {
		return ksmap;
	}
}
