/*
 * Builds a WSDL model from a Java service interface by reflection. parse() rejects non-interfaces,
 * then fills the shared definition in order: schema elements for each method's request and
 * response, then messages and port-type operations, then a SOAP 1.1 binding over that port type,
 * then a service tied to the binding. Messages point at schema elements by name, so the naming in
 * getMessageInfo must keep matching analyseParams and analyseReturn. Subclasses can swap the Java
 * type used for schema output through getXsdClass.
 */
package nc.uap.ws.gen.parser;

import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import nc.bs.gen.generator.GenerateException;
import nc.uap.ws.gen.model.wsdl.BindingInfo;
import nc.uap.ws.gen.model.wsdl.MessageInfo;
import nc.uap.ws.gen.model.wsdl.OperationInfo;
import nc.uap.ws.gen.model.wsdl.PortTypeInfo;
import nc.uap.ws.gen.model.wsdl.ServiceInfo;
import nc.uap.ws.gen.model.wsdl.WsdlDefinition;
import nc.uap.ws.gen.model.xsd.ComplexType;
import nc.uap.ws.gen.model.xsd.Element;
import nc.uap.ws.gen.model.xsd.Namespace;
import nc.uap.ws.gen.model.xsd.XmlSchemaDefinition;
import nc.uap.ws.gen.util.GenUtils;
import nc.uap.ws.gen.util.NamespaceUtil;

/**
 * 
 * 将java接口转换为WSDL模型
 * 
 *
 */

public class Java2WSDLParser implements IParser<WsdlDefinition> {
	private WsdlDefinition definition = new WsdlDefinition();
	private Class sei;

	public Java2WSDLParser(Class sei) {
		this.sei = sei;
	}

	public WsdlDefinition parse() throws GenerateException {
		// A concrete class or an enum stops generation here, before the definition is changed.
		if (Boolean.FALSE.equals(sei.isInterface())) {
			throw new GenerateException(
					"不能从非接口类生成WSDL文件，请指定要生成WSDL文件的JAVA接口!");
		}

		String tns = NamespaceUtil.getNamespaceUri(sei);
		definition.setTargetNamespace(tns);
		definition.setSeiPackage(sei.getPackage().getName());

		setupSchemaInfo();
		setupMessageVsPortType();
		setupBindingInfo();
		setupServiceInfo();
		return definition;
	}

	private void setupBindingInfo() {
		PortTypeInfo portType = definition.getPortTypeInfo();
		BindingInfo bindingInfo = definition.getBindingInfo();
		bindingInfo.setPortType(portType);
		// The binding holds the same port-type object that setupMessageVsPortType fills.
		bindingInfo.setBindingName(sei.getSimpleName() + "SOAP11Binding");

	}

	private void setupServiceInfo() {
		ServiceInfo serviceInfo = definition.getServiceInfo();
		serviceInfo.setName(sei.getSimpleName());
		serviceInfo.setPortName(sei.getSimpleName() + "SOAP11port_http");
		serviceInfo.setAddress("http://localhost/uapws/service/"
				+ sei.getSimpleName());
		serviceInfo.setBindingInfo(definition.getBindingInfo());
	}

	private void setupSchemaInfo() {
		XmlSchemaDefinition schema = definition.getSchemaInfo();
		String tns = NamespaceUtil.getNamespaceUri(sei);
		schema.setTargetNamespace(tns);
		// Each public method, including ones inherited from superinterfaces, yields one request
		// element and one response element.
		Method[] methods = sei.getMethods();
		for (Method m : methods) {
			analyseParams(m);
			analyseReturn(m);
		}

	}

	private void setupMessageVsPortType() {
		PortTypeInfo portType = definition.getPortTypeInfo();
		portType.setName(sei.getSimpleName() + "PortType");
		Method[] methods = sei.getMethods();
		for (Method m : methods) {
			OperationInfo operation = new OperationInfo();
			operation.setName(m.getName());

			// Both messages are also added to the definition's own list, not only set on the
			// operation.
			MessageInfo inMessage = getMessageInfo(m, false);
			operation.setInput(inMessage);
			definition.getMessageInfoList().add(inMessage);

			MessageInfo outMessage = getMessageInfo(m, true);
			operation.setOutput(outMessage);
			definition.getMessageInfoList().add(outMessage);

			List<MessageInfo> faults = getFaults(m);
			operation.setFaults(faults);
			// getFaults returns null for a method that declares no exceptions, so this check
			// guards the loop.
			if (faults != null && faults.size() > 0) {
				for (MessageInfo mi : faults) {
					definition.getMessageInfoList().add(mi);
				}
			}
			portType.getOperationInfoList().add(operation);
		}
	}

	private List<MessageInfo> getFaults(Method m) {
		Class[] eps = m.getExceptionTypes();
		if (eps.length == 0) {
			return null;
		}
		List<MessageInfo> ret = new ArrayList<MessageInfo>();
		for (Class e : eps) {
			// Each declared exception type is imported into the schema so the fault element can be
			// written as prefix:SimpleName in that exception's own namespace.
			GenUtils.addImport(definition.getSchemaInfo(), e, null);
			MessageInfo message = new MessageInfo();
			message.setPartName(e.getSimpleName());
			message.setName(e.getSimpleName());
			Namespace ns = new Namespace();
			ns.setPrefix(NamespaceUtil.getNamespacePrefix(e));
			ns.setUri(NamespaceUtil.getNamespaceUri(e));
			message.setElementNS(ns);
			message.setElement(ns.getPrefix() + ":" + e.getSimpleName());
			ret.add(message);
		}
		return ret;
	}

	private MessageInfo getMessageInfo(Method m, boolean isReturn) {
		MessageInfo message = new MessageInfo();
		message.setPartName("parameters");
		// For a method named query, the response message is queryResponse with element
		// ns0:queryResponse, and the request message is queryRequest with element ns0:query. These
		// match the element names that analyseReturn and analyseParams give.
		if (isReturn) {
			message.setName(m.getName() + "Response");
			message.setElement("ns0:" + m.getName() + "Response");
		} else {
			message.setName(m.getName() + "Request");
			message.setElement("ns0:" + m.getName());
		}
		return message;
	}

	private void analyseReturn(Method m) {
		Class returnClazz = m.getReturnType();
		Element element = new Element();
		ComplexType complex = new ComplexType();
		element.setName(m.getName() + "Response");

		Type type = m.getGenericReturnType();
		XmlSchemaDefinition schema = definition.getSchemaInfo();
		// A void method still gets a Response element, but its complex type has no children; any
		// other method gets one child named return.
		if (!returnClazz.getName().equals("void")) {
			Element innerElement = new Element();
			innerElement = GenUtils.handleElement(innerElement,
					getXsdClass(returnClazz), type);
			innerElement.setName("return");
			complex.getInnerElements().add(innerElement);
			GenUtils.addImport(schema, getXsdClass(returnClazz), type);
		}
		element.setNestedType(complex);
		definition.getSchemaInfo().getElementList().add(element);
	}

	private void analyseParams(Method m) {
		Class[] params = m.getParameterTypes();
		Element element = new Element();
		element.setName(m.getName());
		ComplexType complex = new ComplexType();
		XmlSchemaDefinition schema = definition.getSchemaInfo();
		// 第一步 为元素命名
		String[] sns = null;
		if (sns == null) {
			sns = new String[params.length];
			for (int i = 0; i < sns.length; i++) {
				// An array parameter takes its name from the component type plus Item, so a Foo[]
				// starts from the lowerHead form of Foo followed by Item.
				if (params[i].isArray()) {
					sns[i] = GenUtils.lowerHead(params[i].getComponentType()
							.getSimpleName())
							+ "Item";
				} else {
					sns[i] = GenUtils.lowerHead(params[i].getSimpleName());
				}
			}
		}
		// 处理各个子元素，并添加为模型的内部元素
		for (int i = 0; i < params.length; i++) {
			Class clazz = params[i];
			// The generic type is passed along with the raw class, so GenUtils can see type
			// arguments such as a List's element type.
			Type type = m.getGenericParameterTypes()[i];
			Element innerElement = new Element();
			innerElement.setName(this.generateElementName(sns, i));

			innerElement = GenUtils.handleElement(innerElement,
					getXsdClass(clazz), type);
			complex.getInnerElements().add(innerElement);
			GenUtils.addImport(schema, getXsdClass(clazz), type);
		}
		element.setNestedType(complex);
		schema.getElementList().add(element);
	}

	/**
	 * Counts equal names before pos to keep names apart: for names a, a, a the results are a, a1,
	 * a2. A name with no earlier match comes back unchanged.
	 */
	private String generateElementName(String[] names, int pos) {
		String destName = names[pos];
		if (pos == 0) {
			return destName;
		}
		int times = 0;
		for (int i = 0; i < pos; i++) {
			if (destName.equals(names[i])) {
				times++;
			}
		}
		if (times == 0) {
			return destName;
		} else {
			return destName + times;
		}
	}

	/**
	 * Called for every parameter and return type, for both the schema element and its import.
	 */
	protected Class getXsdClass(Class c) {
		// 默认直接使用原类型，子类可覆盖
		return c;
	}
}
