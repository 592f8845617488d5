/*
 * Tests the upm handling of the publish job. ModuleFileManager writes NC components into a
 * module's upm file, and the file is read back two ways: by UpmDocumentBuilder, as the editor
 * does, and by ModuleContainer scanning an NC home. Before each test a temporary NC home gets
 * modules/demo/META-INF with a module.xml naming demo. wsComponent fills every part of a web
 * service component, including WS-Security, so that the written XML carries all sections. The
 * tests check the raw text, the parsed order and fields, the identifier clash check, and a upm
 * that has no public section.
 */
package nc.uap.mde.wstools.core.ncmodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import javax.xml.namespace.QName;

import nc.uap.mde.wstools.editors.vs.UpmDocument;
import nc.uap.mde.wstools.editors.vs.UpmDocumentBuilder;
import nc.uap.mde.wstools.model.ncmodule.Module;
import nc.uap.mde.wstools.model.ncmodule.NCComponent;
import nc.uap.mde.wstools.model.ncmodule.WsExtension;
import nc.uap.mde.wstools.model.wss.IntegrityInfo;
import nc.uap.mde.wstools.model.wss.KeyStoreSetting;
import nc.uap.mde.wstools.model.wss.SignatureInfo;
import nc.uap.mde.wstools.model.wss.UserTokenInfo;
import nc.uap.mde.wstools.model.wss.VerifyInfo;
import nc.uap.mde.wstools.model.wss.WSSecurityInfo;
import nc.uap.mde.wstools.model.wss.WssConfig;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The publish job's file work: a component written into a upm, read back as the editor and the NC home scan read it. */
public class ModuleFileManagerTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private File ncHome;
	private File metaInf;

	@Before
	public void setUp() throws Exception {
		// TemporaryFolder gives each test a new folder, so a upm written by one test is never seen
		// by another.
		ncHome = tmp.newFolder("nchome");
		metaInf = new File(ncHome, "modules/demo/META-INF");
		metaInf.mkdirs();
		write(new File(metaInf, "module.xml"), "<module name=\"demo\"/>");
	}

	private static void write(File f, String text) throws Exception {
		// Both file helpers name UTF-8 so that text comparisons do not depend on the platform
		// charset.
		Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
	}

	private static String read(File f) throws Exception {
		return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
	}

	/** A component as the publish wizard builds it: interface, implementation, flags, web service extension with WS-Security. */
	private static NCComponent wsComponent(String intf, String processor) {
		NCComponent c = new NCComponent();
		c.getIntfList().add(intf);
		// The implementation is the interface name plus Impl, so nc.itf.demo.IHello gives
		// nc.itf.demo.IHelloImpl, as the test later checks.
		c.setImplementation(intf + "Impl");
		c.setIsSingleton("true");
		c.setIsRemote("false");
		c.setTx("CMT");
		WsExtension ext = new WsExtension();
		ext.setExtentionClass(processor);
		// For nc.itf.demo.IBye the dots become slashes, giving /nc/itf/demo/IBye.wsdl, which the
		// text check expects.
		ext.setWsdlLocation("/" + intf.replace('.', '/') + ".wsdl");
		ext.setAddress("/" + intf);
		ext.getInIntercepors().add("demo.LogInterceptor");
		WSSecurityInfo wss = new WSSecurityInfo();
		WssConfig cfg = new WssConfig();
		cfg.setNeedToken(true);
		cfg.setNeedSign(true);
		cfg.setNeedVerify(true);
		wss.setConfig(cfg);
		KeyStoreSetting ks = new KeyStoreSetting();
		ks.setSignKS("server");
		// Only the sign key store is named; the verify, encrypt and decrypt key stores are set to
		// empty strings.
		ks.setVerifyKS("");
		ks.setEncKS("");
		ks.setDecKS("");
		wss.setKeyStore(ks);
		UserTokenInfo token = new UserTokenInfo();
		token.setProfile("UsernameProfile");
		token.getAttrMap().put("user", "admin");
		wss.setUserTokenInfo(token);
		IntegrityInfo integrity = new IntegrityInfo();
		SignatureInfo sign = new SignatureInfo();
		sign.setUser("serverkey");
		sign.setKeyIdentifier("IssuerSerial");
		sign.getParts().add(new QName("http://schemas.xmlsoap.org/soap/envelope/", "Body"));
		integrity.setSign(sign);
		// A VerifyInfo with confirm left false.
		integrity.setVerify(new VerifyInfo());
		wss.setIntegrityInfo(integrity);
		ext.setWss(wss);
		c.getExtensions().add(ext);
		return c;
	}

	/**
	 * Reads the upm the way the editor does: the whole file text goes into a UpmDocument, and the
	 * builder turns that into a Module.
	 */
	private static Module parse(File upm) throws Exception {
		UpmDocument doc = new UpmDocument();
		doc.set(read(upm));
		return new UpmDocumentBuilder().buildUpmDocument(doc);
	}

	/**
	 * Picks module demo out of the modules the container scanned, failing the test if it is
	 * absent.
	 */
	private Module scanned(ModuleContainer mc) {
		for (Module m : mc.getModules()) {
			if (m.getName().equals("demo"))
				return m;
		}
		throw new AssertionError("module demo not found");
	}

	@Test
	public void addConfigCreatesThenAppendsAndBothReadersSeeTheComponents() throws Exception {
		File upm = new File(metaInf, "demo.upm");
		// The first call creates demo.upm. The second call goes through a new ModuleFileManager
		// over the same file, and the checks below expect both components in it.
		new ModuleFileManager(upm).addConfig(wsComponent("nc.itf.demo.IHello", AbstractEPManager.OXB_WS_EP));
		// the JWS processor offered by the wizard appends to the existing file
		new ModuleFileManager(upm).addConfig(wsComponent("nc.itf.demo.IBye", AbstractEPManager.JWS_WS_EP));

		String text = read(upm);
		assertTrue(text, text.contains("<sign"));
		assertTrue(text, text.contains("<token profile=\"UsernameProfile\">"));
		assertTrue(text, text.contains("<part>{Element}{http://schemas.xmlsoap.org/soap/envelope/}Body</part>"));
		assertTrue(text, text.contains("<wsdl>/nc/itf/demo/IBye.wsdl</wsdl>"));

		Module m = parse(upm);
		List<NCComponent> pub = m.getPublicComponents();
		// Components come back in the order they were added: IHello first, then IBye.
		assertEquals(2, pub.size());
		assertEquals("nc.itf.demo.IHello", pub.get(0).getFirstInterface());
		assertEquals("nc.itf.demo.IHelloImpl", pub.get(0).getImplementation());
		assertEquals("true", pub.get(0).getIsSingleton());
		assertEquals("CMT", pub.get(0).getTx());
		assertEquals(AbstractEPManager.OXB_WS_EP, pub.get(0).getFirstExtension().getExtentionClass());
		assertEquals(AbstractEPManager.JWS_WS_EP, pub.get(1).getFirstExtension().getExtentionClass());

		// The NC home scan finds the same two components, with flags such as remote kept as
		// strings.
		Module scanned = scanned(new ModuleContainer(ncHome.getPath()));
		assertEquals(2, scanned.getPublicComponents().size());
		assertEquals("nc.itf.demo.IBye", scanned.getPublicComponents().get(1).getFirstInterface());
		assertEquals("false", scanned.getPublicComponents().get(1).getIsRemote());
	}

	@Test
	public void aClashingIdentifierIsDetected() throws Exception {
		new ModuleFileManager(new File(metaInf, "demo.upm")).addConfig(wsComponent("nc.itf.demo.IHello",
				AbstractEPManager.OXB_WS_EP));
		ModuleContainer mc = new ModuleContainer(ncHome.getPath());

		NCComponent same = new NCComponent();
		same.getIntfList().add("nc.itf.demo.IHello");
		// An unnamed component with the same interface as one already in demo counts as a clash.
		assertTrue(mc.componentInterrupt("demo", same));

		NCComponent named = new NCComponent();
		named.setName("hello");
		named.getIntfList().add("nc.itf.demo.IHello");
		// Once it is named, its identifier is the name hello rather than the interface, so it no
		// longer clashes.
		assertFalse(mc.componentInterrupt("demo", named));
		assertEquals("hello", ModuleContainer.getComponentIdentifer(named));
	}

	@Test
	public void aUpmWithoutPublicKeepsItsPrivateComponents() throws Exception {
		// This upm has only a private section, with one component named inner, and no public
		// section.
		String text = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<module name=\"demo\">\n\t<private>\n"
				+ "\t\t<component name=\"inner\" singleton=\"true\">\n\t\t\t<implementation>demo.Inner</implementation>\n"
				+ "\t\t</component>\n\t</private>\n</module>\n";
		write(new File(metaInf, "inner.upm"), text);

		Module scanned = scanned(new ModuleContainer(ncHome.getPath()));
		assertEquals(0, scanned.getPublicComponents().size());
		assertEquals("inner", scanned.getPrivateComponents().get(0).getName());

		UpmDocument doc = new UpmDocument();
		doc.set(text);
		Module m = new UpmDocumentBuilder().buildUpmDocument(doc);
		assertEquals("demo.Inner", m.get(0).getImplementation());
		// no </public> to insert before: the text stays as it is
		doc.addComponent(true);
		assertEquals(text, doc.get());
		// Adding a private component does change the text, and the builder then finds two private
		// components.
		doc.addComponent(false);
		assertEquals(2, new UpmDocumentBuilder().buildUpmDocument(doc).getPrivateComponents().size());
	}
}
