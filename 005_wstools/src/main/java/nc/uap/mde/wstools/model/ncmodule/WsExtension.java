/*
 * Extension entry for a web service. It adds a WSDL location, an address, security info, an
 * endpoint, and four sets of interceptor names for inbound, outbound and fault paths.
 * WSPublishModel reads and writes the security info through getWss and setWss.
 */
package nc.uap.mde.wstools.model.ncmodule;

import java.util.HashSet;
import java.util.Set;

import nc.uap.mde.wstools.model.wss.WSSecurityInfo;

public class WsExtension extends Extension {
	private String wsdlLocation;
	private String address;
	private WSSecurityInfo wss;
	/**
	 * Each interceptor set starts empty rather than null, drops duplicate names and keeps no
	 * order. Getters return the live set and setters replace it, so a null passed in stays null.
	 */
	private Set<String> inIntercepors = new HashSet<String>();
	private Set<String> outIntercepors = new HashSet<String>();
	private Set<String> inFaultIntercepors = new HashSet<String>();
	private Set<String> outFaultInterceptors = new HashSet<String>();
	private WSEndpoint endpoint;

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public WSEndpoint getEndpoint() {
		return endpoint;
	}

	public void setEndpoint(WSEndpoint endpoint) {
		this.endpoint = endpoint;
	}

	public Set<String> getInFaultIntercepors() {
		return inFaultIntercepors;
	}

	public void setInFaultIntercepors(Set<String> inFaultIntercepors) {
		this.inFaultIntercepors = inFaultIntercepors;
	}

	public Set<String> getInIntercepors() {
		return inIntercepors;
	}

	public void setInIntercepors(Set<String> inIntercepors) {
		this.inIntercepors = inIntercepors;
	}

	public Set<String> getOutFaultInterceptors() {
		return outFaultInterceptors;
	}

	public void setOutFaultInterceptors(Set<String> outFaultInterceptors) {
		this.outFaultInterceptors = outFaultInterceptors;
	}

	public Set<String> getOutIntercepors() {
		return outIntercepors;
	}

	public void setOutIntercepors(Set<String> outIntercepors) {
		this.outIntercepors = outIntercepors;
	}

	public String getWsdlLocation() {
		return wsdlLocation;
	}

	public void setWsdlLocation(String wsdlLocation) {
		this.wsdlLocation = wsdlLocation;
	}

	public WSSecurityInfo getWss() {
		return wss;
	}

	public void setWss(WSSecurityInfo wss) {
		this.wss = wss;
	}
}
