/*
 * Bean that pairs a host with a port, both kept as strings, with a no-argument constructor for
 * bean tools.
 */
package nc.bs.framework.tool.config.prop;

public class IpAndPort {
	private String host;
	private String port;

	public IpAndPort() {
	}

	public IpAndPort(String host, String port) {
		this.host = host;
		this.port = port;
	}

	public String getHost() {
		return host;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public String getPort() {
		return port;
	}

	public void setPort(String port) {
		this.port = port;
	}
}
