/*
 * Decides whether a host string refers to this machine by checking it against a list that is built
 * once and cached in a static field.
 */
package nc.bs.framework.tool.config.util;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

public class Utils {

	private static List<String> localIPlist = null;

	private static List<String> getLocalIP() {
		if (localIPlist == null) {
			localIPlist = new ArrayList<String>();
			try {
				// 获取本机IP
				InetAddress localHost = InetAddress.getLocalHost();
				// 获取本机的所有IP
				InetAddress[] localAddrs = InetAddress
						.getAllByName(localHost.getHostName());
				for (InetAddress ia : localAddrs) {
					localIPlist.add(ia.getHostAddress());
				}
				localIPlist.add("127.0.0.1");
				localIPlist.add("localhost");
				localIPlist.add(null);
				localIPlist.add("");
				localIPlist.add(localHost.getHostName());
			} catch (Exception exp) {
				exp.printStackTrace();
			}
		}
		return localIPlist;
	}

	public static boolean isLocalIp(String ip) {
		return getLocalIP().contains(ip);
	}

}
