/*
 * Tests KSConfig against a ws-security.xml under an NC home. A loaded file should give the default
 * trust store and one CryptoInfo per crypto, keyed by id. A missing file should throw a
 * RuntimeException. The first test builds a Security with two cryptos, saves it at
 * KSConfig.DEFAULT_WS_SECURITY inside a temporary NC home, loads it back and checks each field.
 */
package nc.uap.mde.wstools.core.ks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;

import nc.bs.framework.tool.config.wssecurity.xml.Crypto;
import nc.bs.framework.tool.config.wssecurity.xml.Key;
import nc.bs.framework.tool.config.wssecurity.xml.Security;
import nc.bs.framework.tool.config.wssecurity.xml.Store;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The key-store choices of the publish wizard come from the ws-security.xml that the WS-Security tool saves. */
public class KSConfigTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Every store in the test is JKS and differs only in path and store password.
	 */
	private static Store store(String path, String pass) {
		Store s = new Store();
		s.setPath(path);
		s.setStorepass(pass);
		s.setType("JKS");
		return s;
	}

	@Test
	public void readsTheCryptosSavedByTheSecurityTool() throws Exception {
		Security security = new Security();
		security.setDefauleTrustStore(store("keystore/trust.jks", "changeit"));
		Crypto server = new Crypto();
		server.setId("server");
		server.setKeyStore(store("keystore/server.jks", "storepw"));
		server.setTrustStore(store("keystore/trust.jks", "changeit"));
		Key key = new Key();
		key.setAlias("serverkey");
		key.setKeypass("keypw");
		server.getKeys().add(key);
		security.getCryptos().add(server);
		// a crypto without id is kept under "default"
		Crypto anonymous = new Crypto();
		anonymous.setKeyStore(store("keystore/client.jks", "clientpw"));
		security.getCryptos().add(anonymous);

		File ncHome = tmp.newFolder("nchome");
		File cfg = new File(ncHome, KSConfig.DEFAULT_WS_SECURITY);
		// Creates the folders named in the relative configuration path before the file is written.
		cfg.getParentFile().mkdirs();
		security.saveToXml(cfg);

		KSConfig ks = new KSConfig();
		ks.loadSysKSConfig(ncHome.getPath());

		assertEquals("keystore/trust.jks", ks.getDefaultTruststore().getPath());
		// Two entries: the crypto with id server and the one without an id.
		assertEquals(2, ks.getKsmap().size());
		CryptoInfo crypto = ks.getKsmap().get("server");
		assertEquals("server", crypto.getId());
		assertEquals("keystore/server.jks", crypto.getKeyStore().getPath());
		assertEquals("storepw", crypto.getKeyStore().getStorepass());
		// The type comes from the store helper, which sets JKS on every store.
		assertEquals("JKS", crypto.getTrustStores().getType());
		assertEquals(1, crypto.getKeyEntrys().size());
		assertEquals("serverkey", crypto.getKeyEntrys().get(0).getAlias());
		assertEquals("keypw", crypto.getKeyEntrys().get(0).getKeypass());
		CryptoInfo dflt = ks.getKsmap().get("default");
		// The id-less crypto keeps a null id even though it is stored under another key.
		assertNull(dflt.getId());
		assertEquals("keystore/client.jks", dflt.getKeyStore().getPath());
	}

	@Test(expected = RuntimeException.class)
	public void aMissingConfigFails() throws Exception {
		// A fresh empty NC home has no ws-security.xml, so loading must fail.
		new KSConfig().loadSysKSConfig(tmp.newFolder("empty").getPath());
	}
}
