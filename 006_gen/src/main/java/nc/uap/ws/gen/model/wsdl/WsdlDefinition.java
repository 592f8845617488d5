/*
 * Acts as the root model of one generated WSDL document, gathering namespaces, the embedded XML
 * schema, messages, port type, binding and service. Every instance starts with all of these parts
 * already created but empty, so callers fill them through the getters rather than creating them.
 */
package nc.uap.ws.gen.model.wsdl;

import java.util.ArrayList;
import java.util.List;

import nc.uap.ws.gen.model.xsd.Namespace;
import nc.uap.ws.gen.model.xsd.XmlSchemaDefinition;

public class WsdlDefinition {
	private String seiPackage;

	private List<Namespace> namespaces = new ArrayList<Namespace>();

	private String targetNamespace;

	private XmlSchemaDefinition schemaInfo;

	private List<MessageInfo> messageInfoList;

	private PortTypeInfo portTypeInfo;

	private BindingInfo bindingInfo;

	private ServiceInfo serviceInfo;

	{
		namespaces.add(Namespace.WSDL);
		namespaces.add(Namespace.WSAW);
		namespaces.add(Namespace.XSD);
		namespaces.add(Namespace.SOAP);
		namespaces.add(Namespace.JAXB);
		namespaces.add(Namespace.JAXWS);
		schemaInfo = new XmlSchemaDefinition();
		messageInfoList = new ArrayList<MessageInfo>();
		portTypeInfo = new PortTypeInfo();
		bindingInfo = new BindingInfo();
		serviceInfo = new ServiceInfo();
	}

	public WsdlDefinition() {
	}

	public BindingInfo getBindingInfo() { return bindingInfo; }

	public void setBindingInfo(BindingInfo bindingInfo) { this.bindingInfo = bindingInfo; }

	public List<MessageInfo> getMessageInfoList() { return messageInfoList; }

	public void setMessageInfoList(List<MessageInfo> messageInfoList) {
		this.messageInfoList = messageInfoList;
	}

	public PortTypeInfo getPortTypeInfo() { return portTypeInfo; }

	public void setPortTypeInfo(PortTypeInfo portTypeInfo) { this.portTypeInfo = portTypeInfo; }

	public ServiceInfo getServiceInfo() { return serviceInfo; }

	public void setServiceInfo(ServiceInfo serviceInfo) { this.serviceInfo = serviceInfo; }

	public String getTargetNamespace() { return targetNamespace; }

	public void setTargetNamespace(String targetNamespace) {
		this.targetNamespace = targetNamespace;
	}

	public List<Namespace> getNamespaces() { return namespaces; }

	/**
	 * Replaces the whole list, including the six seeded namespaces, which are not added again.
	 */
	public void setNamespaces(List<Namespace> namespaces) {
		this.namespaces = namespaces;
	}

	public String getSeiPackage() { return seiPackage; }

	public void setSeiPackage(String seiPackage) { this.seiPackage = seiPackage; }

	/**
	 * Has no setter, so the schema created at construction stays with this definition for its
	 * lifetime.
	 */
	public XmlSchemaDefinition getSchemaInfo() {
		return schemaInfo;
	}

}
