/*
 * Pairs a cluster description with a single server description. main builds a sample in which one
 * server, using the same address list for AJP, HTTP and HTTPS, is both the manager and the only
 * peer, and writes the result to ./test.xml with ObjectToXML.
 */
package nc.bs.framework.tool.config.prop;

import nc.vo.jcom.xml.ObjectToXML;

public class DomainInfo {
	private ClusterInfo cluster;
	private SingleServerInfo server;

	public ClusterInfo getCluster() {
		return cluster;
	}

	public void setCluster(ClusterInfo cluster) {
		this.cluster = cluster;
	}

	public SingleServerInfo getServer() {
		return server;
	}

	public void setServer(SingleServerInfo server) {
		this.server = server;
	}

	public static void main(String[] args) {
		ClusterInfo info = new ClusterInfo();
		SingleServerInfo sinfo = new SingleServerInfo();
		IpAndPort ipports[] = new IpAndPort[] {
				new IpAndPort("死胖子", null), new IpAndPort("死胖子", "110"), };
		sinfo.setAjp(ipports);
		sinfo.setHttp(ipports);
		sinfo.setHttps(ipports);
		info.setMgr(sinfo);
		info.setPeer(new SingleServerInfo[]{sinfo});
		
		DomainInfo dinfo = new DomainInfo();
		dinfo.setCluster(info);
		dinfo.setServer(sinfo);
		
		try {
			// A failed write is printed and not rethrown.
			ObjectToXML.saveAsXmlFile("./test.xml", dinfo);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
