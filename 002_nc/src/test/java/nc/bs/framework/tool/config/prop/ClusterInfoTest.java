/*
 * Checks ClusterInfo's server lists and Utils.isLocalIp, with servers built from a name only.
 */
package nc.bs.framework.tool.config.prop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.net.InetAddress;
import java.util.Arrays;

import nc.bs.framework.tool.config.util.Utils;

import org.junit.Test;

public class ClusterInfoTest {

	private static SingleServerInfo server(String name) {
		SingleServerInfo s = new SingleServerInfo();
		s.setName(name);
		return s;
	}

	@Test
	public void remoteServersArePeersThenManager() {
		ClusterInfo cluster = new ClusterInfo();
		SingleServerInfo mgr = server("mgr"), p1 = server("p1"), p2 = server("p2");
		assertTrue(cluster.getRemoteServerList().isEmpty());
		cluster.setMgr(mgr);
		cluster.setPeer(new SingleServerInfo[] { p1, p2 });
		// The remote list holds the peers in the order set, then the manager.
		assertEquals(Arrays.asList(p1, p2, mgr), cluster.getRemoteServerList());
		assertSame(p2, cluster.getLocalPeerNodeByName("p2"));
		// Lookup by name searches the peers only, so the manager's name finds nothing.
		assertNull(cluster.getLocalPeerNodeByName("mgr"));
		// A null peer array is accepted and leaves only the manager in the remote list.
		cluster.setPeer(null);
		assertNull(cluster.getLocalPeerNodeByName("p1"));
		assertEquals(Arrays.asList(mgr), cluster.getRemoteServerList());
	}

	@Test
	public void localAddresses() throws Exception {
		assertTrue(Utils.isLocalIp("127.0.0.1"));
		assertTrue(Utils.isLocalIp("localhost"));
		// An empty host counts as local.
		assertTrue(Utils.isLocalIp(""));
		assertTrue(Utils.isLocalIp(InetAddress.getLocalHost().getHostName()));
		// An address not assigned to this machine must not count as local.
		assertFalse(Utils.isLocalIp("192.0.2.1"));
	}
}
