package nc.bs.framework.tool.config.prop;

/**
 * Root of prop.xml: the domain with its cluster or single server.
 */
public class PropInfo {
	private DomainInfo domain;

	public DomainInfo getDomain() {
		return domain;
	}

	public void setDomain(DomainInfo domain) {
		this.domain = domain;
	}
}
