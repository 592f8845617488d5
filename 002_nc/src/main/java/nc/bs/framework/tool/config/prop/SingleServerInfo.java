package nc.bs.framework.tool.config.prop;

/**
 * One server of the domain: its name and the addresses of its AJP, HTTP and HTTPS listeners.
 */
public class SingleServerInfo {
	private String name;
	private IpAndPort[] ajp = new IpAndPort[0];
	private IpAndPort[] http = new IpAndPort[0];
	private IpAndPort[] https = new IpAndPort[0];

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public IpAndPort[] getAjp() {
		return ajp;
	}

	public void setAjp(IpAndPort[] ajp) {
		this.ajp = ajp;
	}

	public IpAndPort[] getHttp() {
		return http;
	}

	public void setHttp(IpAndPort[] http) {
		this.http = http;
	}

	public IpAndPort[] getHttps() {
		return https;
	}

	public void setHttps(IpAndPort[] https) {
		this.https = https;
	}
}
