/*
 * Describes a WSDL binding that links a named binding to its port type. It defaults to SOAP over
 * HTTP transport with document style and literal use, and each default holds until its setter
 * replaces it.
 */
package nc.uap.ws.gen.model.wsdl;

 public class BindingInfo {
	private String bindingName;
	
	private String soapTransport="http://schemas.xmlsoap.org/soap/http";
	
	private PortTypeInfo portType;
	
	private String style="document";
	
	private String use="literal";

	public String getSoapTransport() {
		return soapTransport;
	}

	public void setSoapTransport(String soapTransport) {
		this.soapTransport = soapTransport;
	}

	public String getBindingName() {
		return bindingName;
	}

	public void setBindingName(String bindingName) {
		this.bindingName = bindingName;
	}

	public PortTypeInfo getPortType() {
		return portType;
	}

	public void setPortType(PortTypeInfo portType) {
		this.portType = portType;
	}

	public String getStyle() {
		return style;
	}

	public void setStyle(String style) {
		this.style = style;
	}

	public String getUse() {
		return use;
	}

	public void setUse(String use) {
		this.use = use;
	}

}
