/*
 * Round-trips each settings file through the class that owns it, with nc.home pointed at a
 * temporary folder that holds ierp/bin. Each test stores an object graph and checks the file on
 * disk where the format matters. It then loads the file with a fresh instance, so the values must
 * come from the file rather than from memory. The properties test works on a file of its own
 * outside ierp/bin.
 */
package nc.bs.framework.tool.config.util.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import nc.bs.framework.tool.config.dbdriver.DatabaseDriverInfo;
import nc.bs.framework.tool.config.dbdriver.DatabaseDriverSetInfo;
import nc.bs.framework.tool.config.message.DefaultSMTP;
import nc.bs.framework.tool.config.message.SysMessageParam;
import nc.bs.framework.tool.config.message.WorkitemDealine;
import nc.bs.framework.tool.config.message.WorkitemMsg;
import nc.bs.framework.tool.config.prop.ClusterInfo;
import nc.bs.framework.tool.config.prop.DomainInfo;
import nc.bs.framework.tool.config.prop.IpAndPort;
import nc.bs.framework.tool.config.prop.PropInfo;
import nc.bs.framework.tool.config.prop.SingleServerInfo;
import nc.vo.jcom.xml.ObjectToXML;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The settings files under $NC_HOME/ierp/bin, stored and loaded through their own classes. */
public class SettingsFilesTest {
	/**
	 * A new folder per test, so no file written by one test is seen by another.
	 */
	@Rule
	public TemporaryFolder home = new TemporaryFolder();

	@Before
	public void setHome() throws Exception {
		home.newFolder("ierp", "bin");
		// Points nc.home at this test's folder with a trailing slash; every store and load below
		// resolves ierp/bin against it.
		System.setProperty("nc.home", home.getRoot().getPath() + "/");
	}

	@After
	public void clearHome() {
		// Cleared so the property does not leak into other test classes run in the same JVM.
		System.clearProperty("nc.home");
	}

	@Test
	public void messageSettingsReadBackWithPasswordEncoded() throws Exception {
		SysMessageParam param = new SysMessageParam();
		DefaultSMTP smtp = new DefaultSMTP();
		smtp.setUser("mailer");
		// Non-ASCII characters in the password also check that encoding and decoding keep them
		// intact.
		smtp.setPassword("秘密pass");
		smtp.setSmtp("smtp.example.org");
		param.setSmtp(smtp);
		WorkitemMsg msg = new WorkitemMsg();
		msg.setSendEmail(true);
		param.setWorkitemMsg(msg);
		param.setDeadline(new WorkitemDealine());
		param.setMsgFileMaxSize(8.5f);
		new MessageXml().storeMessageInfo(param);

		File file = new File(home.getRoot(), "ierp/bin/message4pf.xml");
		String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
		// The file begins directly with the root element, with nothing written before it.
		assertTrue(text, text.startsWith("<SysMessageParam>"));
		// The plain password must not appear in the file, yet it reads back unchanged below.
		assertFalse(text, text.contains("秘密pass"));

		SysMessageParam read = new MessageXml().loadMessageInfo();
		assertEquals("秘密pass", read.getSmtp().getPassword());
		assertEquals("mailer", read.getSmtp().getUser());
		assertEquals("smtp.example.org", read.getSmtp().getSmtp());
		assertTrue(read.getWorkitemMsg().isSendEmail());
		assertTrue(read.getDeadline() != null);
		// 8.5 is exact in binary floating point, so a zero tolerance is enough.
		assertEquals(8.5f, read.getMsgFileMaxSize(), 0f);
	}

	@Test
	public void domainSettingsReadBack() throws Exception {
		SingleServerInfo server = new SingleServerInfo();
		server.setName("server1");
		server.setHttp(new IpAndPort[] { new IpAndPort("host1", "80"),
				new IpAndPort("host2", null) });
		SingleServerInfo peer = new SingleServerInfo();
		peer.setName("peer1");
		ClusterInfo cluster = new ClusterInfo("cluster1", "https");
		cluster.setMgr(server);
		// The manager also appears among the peers, so the remote list holds three entries: two
		// peers, then the manager.
		cluster.setPeer(new SingleServerInfo[] { peer, server });
		DomainInfo domain = new DomainInfo();
		domain.setCluster(cluster);
		domain.setServer(server);
		PropInfo prop = new PropInfo();
		prop.setDomain(domain);
		new PropXml().storePorpInfo(prop);

		String text = new String(Files.readAllBytes(new File(home.getRoot(),
				"ierp/bin/prop.xml").toPath()), StandardCharsets.UTF_8);
		// The stored file carries no class attributes, so reading relies on the declared property
		// types.
		assertFalse(text, text.contains("class="));
		DomainInfo read = new PropXml().loadPropInfo().getDomain();
		assertEquals("cluster1", read.getCluster().getName());
		assertEquals("https", read.getCluster().getProtocol());
		assertEquals(3, read.getCluster().getRemoteServerList().size());
		assertEquals("server1", read.getCluster().getMgr().getName());
		// Found through the peer list, since that lookup does not search the manager.
		IpAndPort[] http = read.getCluster().getLocalPeerNodeByName("server1").getHttp();
		assertEquals(2, http.length);
		assertEquals("host1", http[0].getHost());
		assertEquals("80", http[0].getPort());
		assertEquals("host2", http[1].getHost());
		assertNull(http[1].getPort());
		// The server's ajp addresses were never set, yet they read back as an empty array, not
		// null.
		assertEquals(0, read.getServer().getAjp().length);
	}

	@Test
	public void driverSetReadFromItsFile() throws Exception {
		DatabaseDriverInfo driver = new DatabaseDriverInfo();
		driver.setName("H2");
		driver.setDriverClass("org.h2.Driver");
		DatabaseDriverSetInfo set = new DatabaseDriverSetInfo();
		set.setDatabase(new DatabaseDriverInfo[] { driver, new DatabaseDriverInfo() });
		// With no dbdriverset.xml yet, the driver set is null rather than empty.
		assertNull(new DriverXML().getDriverSet());

		// Written with the generic bean writer, so DriverXML must read that plain format.
		ObjectToXML.saveAsXmlFile(home.getRoot() + "/ierp/bin/dbdriverset.xml", set);
		DatabaseDriverInfo[] read = new DriverXML().getDriverSet().getDatabase();
		assertEquals(2, read.length);
		assertEquals("H2", read[0].getName());
		assertEquals("org.h2.Driver", read[0].getDriverClass());
		// An entry with no fields set still takes its place in the array, with a null name.
		assertNull(read[1].getName());
	}

	@Test
	public void propertiesFileSetThenGet() throws Exception {
		File file = new File(home.getRoot(), "boot.properties");
		PropertiesUtil util = new PropertiesUtil(file.getPath());
		// Constructing PropertiesUtil creates the file when it is missing.
		assertTrue(file.exists());
		assertNull(util.getPropertyValue("NC_HOME"));
		util.setPropertyValue("NC_HOME", "/opt/home");
		util.setPropertyValue("other", "1");
		// Fresh instances read back both values. So each set call writes to disk, and the second
		// call keeps the first key.
		assertEquals("/opt/home", new PropertiesUtil(file.getPath()).getPropertyValue("NC_HOME"));
		assertEquals("1", new PropertiesUtil(file.getPath()).getPropertyValue("other"));
	}
}
