/*
 * Builds an SeiDefinition, a Java interface model, from the WSDL whose path is in the environment
 * property wsdl2sei.wsdlpath. The constructor reads the WSDL and loads its schemas into a
 * SchemaRepo. parse then takes the package from the target namespace, the interface name from a
 * port type, and one method per operation. Each message part's schema element is resolved to a
 * TypeInfo: built-in XML types go through TypeMapping, unbounded elements become List, anonymous
 * unbounded two-element sequences become Map, and other named types get class names inferred from
 * their namespace. While types resolve, the shared imports and cascadeGenerateBean fields fill up,
 * and parse hands both to the result.
 */
package nc.uap.ws.gen.parser;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.wsdl.Definition;
import javax.wsdl.Fault;
import javax.wsdl.Input;
import javax.wsdl.Operation;
import javax.wsdl.Output;
import javax.wsdl.Part;
import javax.wsdl.PortType;
import javax.wsdl.WSDLException;
import javax.wsdl.factory.WSDLFactory;
import javax.wsdl.xml.WSDLReader;
import javax.xml.namespace.QName;

import nc.bs.gen.generator.GenerateException;
import nc.bs.gen.util.LoggerUtil;
import nc.uap.ws.gen.core.GenEnv;
import nc.uap.ws.gen.core.TypeMapping;
import nc.uap.ws.gen.model.TypeInfo;
import nc.uap.ws.gen.model.sei.MethodInfo;
import nc.uap.ws.gen.model.sei.ParameterInfo;
import nc.uap.ws.gen.model.sei.SeiDefinition;
import nc.uap.ws.resolver.CatalogRepo;
import nc.uap.ws.resolver.FwURIResolver;
import nc.uap.ws.resolver.FwWSDLLocator;
import nc.uap.ws.schema.SchemaRepo;

import org.apache.ws.commons.schema.XmlSchemaCollection;
import org.apache.ws.commons.schema.XmlSchemaComplexContentExtension;
import org.apache.ws.commons.schema.XmlSchemaComplexType;
import org.apache.ws.commons.schema.XmlSchemaContentModel;
import org.apache.ws.commons.schema.XmlSchemaElement;
import org.apache.ws.commons.schema.XmlSchemaObject;
import org.apache.ws.commons.schema.XmlSchemaObjectCollection;
import org.apache.ws.commons.schema.XmlSchemaParticle;
import org.apache.ws.commons.schema.XmlSchemaSequence;
import org.apache.ws.commons.schema.XmlSchemaType;
import org.apache.xml.resolver.Resolver;

public class WSDL2InterfaceParser implements IParser {

	private static int ARRAY_STYLE = 0;

	private static int LIST_STYLE = 1;

	/**
	 * Only LIST_STYLE enables the branch of resolveTypeInfo for repeated named elements; under any
	 * other value those elements resolve to null.
	 */
	private int style = LIST_STYLE;
	
	private GenEnv genEnv;

	private Definition definition;
	
	private SchemaRepo schemaRepo ;

	private SeiDefinition seiDefinition;
	
	/**
	 * Fully qualified names collected while types are resolved; addImport leaves out java.lang and
	 * array class names, and parse hands the set to the SeiDefinition.
	 */
	private Set<String> imports = new HashSet<String>();
	
	/**
	 * Schema type QNames mapped to inferred classes, kept in first-seen order; addToCascade keeps
	 * duplicates out.
	 */
	private List<QName> cascadeGenerateBean = new ArrayList<QName>();
	public WSDL2InterfaceParser(GenEnv env) {
		this.genEnv = env;
		seiDefinition = new SeiDefinition();
		definition = fetchDefinition();
		// Order matters: definition is assigned first, so the fetchDefinition call inside
		// fetchSchemaRepo returns it instead of reading the WSDL a second time.
		schemaRepo = fetchSchemaRepo();
	}

	private Definition fetchDefinition() {

		// Returns the cached definition when present; the constructor's first call sees null and
		// reads the WSDL.
		if (this.definition != null) {
			return this.definition;
		}
		String wsdlURI = genEnv.getProperty("wsdl2sei.wsdlpath");
		Definition defi = null;

		try {
			WSDLReader reader = WSDLFactory.newInstance().newWSDLReader();
			reader.setFeature("javax.wsdl.verbose", false);
			reader.setFeature("javax.wsdl.importDocuments", true);
			FwWSDLLocator locator = new FwWSDLLocator(wsdlURI,
					new CatalogRepo());
			defi = reader.readWSDL(locator);
		} catch (WSDLException e) {
			// On a read failure the message is logged and stored under retMsg, and null is
			// returned, so definition stays null.
			LoggerUtil.log.error(e.getMessage());
			genEnv.setProperty("retMsg", e.getMessage());
		}
		return defi;
	}

	private SchemaRepo fetchSchemaRepo() {
		if(this.schemaRepo != null){
			return this.schemaRepo;
		}

		SchemaRepo schemaRepo = new SchemaRepo(new XmlSchemaCollection(),
				new FwURIResolver(new Resolver()));
		schemaRepo.retriveXmlSchema(fetchDefinition());
		return schemaRepo;
	}

	/**
	 * 从Definition中获取packageName
	 */
	private String getPackageName() {
		String packageName = null;
		// Uses only the target namespace's segment before the first slash, with its dot-separated
		// parts reversed (see inferPackageNameFromNamespace).
		packageName = inferPackageNameFromNamespace(definition
				.getTargetNamespace());
		return packageName;
	}

	/**
	 * 这里有一个假设，外部输入的wsdl只有一个interface
	 */
	private PortType getPortType() {
		// Takes whichever port type the map iterator yields first; with no port types, keys.next()
		// throws NoSuchElementException.
		Map map = definition.getPortTypes();
		Iterator keys = map.keySet().iterator();
		PortType pt = (PortType) map.get(keys.next());
		return pt;
	}

	private String getInterfaceName() {
		PortType pt = this.getPortType();
		String ptName = pt.getQName().getLocalPart();
		// Drops the last eight characters of the port type's local name; a name shorter than eight
		// characters makes substring throw.
		return ptName.substring(0, ptName.length() - 8);
	}

	private List<ParameterInfo> getParameterInfo(Input input) {

		// Only the first message part is read, and its element must exist in the schema
		// repository, because xse is dereferenced without a check.
		Map parts = input.getMessage().getParts();
		Iterator keys = parts.keySet().iterator();
		Part p = (Part) parts.get(keys.next());
		QName qname = p.getElementName();
		XmlSchemaElement xse = schemaRepo.getElementByQName(qname);
		XmlSchemaType xst = xse.getSchemaType();
		if (xst instanceof XmlSchemaComplexType) {
			XmlSchemaComplexType xsct = (XmlSchemaComplexType) xst;

			// When the complex type has no direct particle, the particle of a complex-content
			// extension is used, which holds only the elements the extension itself adds.
			XmlSchemaParticle xsp = xsct.getParticle();
			if(xsp==null){
				XmlSchemaComplexContentExtension extension = null;
				XmlSchemaContentModel xscm = xsct.getContentModel();
				if(xscm!=null && xscm.getContent() instanceof XmlSchemaComplexContentExtension){
					extension = (XmlSchemaComplexContentExtension) xscm.getContent();
				}
				if(extension!=null){
					xsp = extension.getParticle();
				}
			}
			if (xsp!=null&&xsp instanceof XmlSchemaSequence) {
				XmlSchemaSequence xss = (XmlSchemaSequence) xsp;
				List<ParameterInfo> params = reflectParamInfos(xss);
				return params;
			}
		}
		// Simple types, non-sequence particles and types with no particle give null rather than an
		// empty list.
		return null;
	}

	private List<ParameterInfo> reflectParamInfos(XmlSchemaSequence seq) {
		List<ParameterInfo> params = new ArrayList<ParameterInfo>();
		XmlSchemaObjectCollection xsoc = seq.getItems();
		Iterator it = xsoc.getIterator();
		// index counts only element items, so other sequence members leave no gaps; a parameter
		// whose type cannot be resolved is kept with a null type.
		int index = 0;
		while (it.hasNext()) {
			XmlSchemaObject o = (XmlSchemaObject) it.next();
			if (o instanceof XmlSchemaElement) {
				XmlSchemaElement se = (XmlSchemaElement) o;
				ParameterInfo parameterInfo = new ParameterInfo();
				// Element names equal to a Java primitive keyword get a trailing underscore, e.g.
				// int becomes int_.
				parameterInfo.setParamName(replacePrimitiveParamName(se
						.getName()));// 处理全局的关键字
				parameterInfo.setIndex(index++);
				TypeInfo typeInfo = resolveTypeInfo(se);
				
				parameterInfo.setType(typeInfo);
				params.add(parameterInfo);
			}
		}
		return params;
	}

	/**
	 * Linear scan that returns the first Java type key whose XML QName matches in both namespace
	 * and local part, as a Java type name ("[B" is written byte[]), or null.
	 */
	private String findInTypeMapping(QName name) {
		String uri = name.getNamespaceURI();
		String local = name.getLocalPart();
		Iterator iterator = TypeMapping.basicTypeMap.keySet().iterator();
		while (iterator.hasNext()) {
			String key = (String) iterator.next();
			String turi = TypeMapping.basicTypeMap.get(key).getNamespaceURI();
			String tlocal = TypeMapping.basicTypeMap.get(key).getLocalPart();
			if (uri.equals(turi) && local.equals(tlocal)) {
				return key.equals(byte[].class.getName()) ? "byte[]" : key;
			}
		}
		return null;
	}

	private void addImport(String key) {
		// java.lang types need no import, and names starting with [ are array class names, so
		// neither is recorded.
		if(key.startsWith("java.lang")){
			return ;
		}else if(key.startsWith("[")){
			return ;
		}
		imports.add(key);
	}

	private List<MethodInfo> getMethods() {
		List<MethodInfo> methods = new ArrayList<MethodInfo>();
		PortType pt = this.getPortType();
		List oplist = pt.getOperations();
		// Operations are handled in port type order; resolving each one's parameters, return type
		// and faults also fills imports and cascadeGenerateBean as a side effect.
		for (Object o : oplist) {
			MethodInfo method = new MethodInfo();
			Operation ope = (Operation) o;
			method.setMethodName(ope.getName());
			Input input = ope.getInput();
			method.setParams(getParameterInfo(input));
			Output output = ope.getOutput();
			TypeInfo retType = getReturnType(output);
			method.setRetType(retType);
			method.setExceptions(getExceptions(ope));
			
			methods.add(method);
		}
		return methods;
	}

	private List<TypeInfo> getExceptions(Operation ope) {
		List<TypeInfo> exceptions = new ArrayList<TypeInfo>();
		Map faults = ope.getFaults();
		Iterator it = faults.keySet().iterator();
		while(it.hasNext()){
			Fault f = (Fault) faults.get(it.next());
			
			Map parts = f.getMessage().getParts();
			Iterator keys = parts.keySet().iterator();
			// Only the first part of each fault message is used, and only named complex types
			// become exceptions; anonymous or simple types are skipped.
			Part p = (Part) parts.get(keys.next());
			QName qname = p.getElementName();
			XmlSchemaElement xse = schemaRepo.getElementByQName(qname);
			XmlSchemaType xst = xse.getSchemaType();
			if (xst instanceof XmlSchemaComplexType) {
				XmlSchemaComplexType xsct = (XmlSchemaComplexType) xst;
				QName name = xsct.getQName();
				if(name!=null){
					TypeInfo typeInfo = new TypeInfo();
					// A type known to TypeMapping is used directly; otherwise the class name is
					// inferred from the type's namespace.
					String fullTypeString  = findInTypeMapping(name);
					if(fullTypeString!=null){
						typeInfo.setFullSignature(fullTypeString);
						typeInfo.setSignature(fullTypeString.substring(fullTypeString.lastIndexOf(".")+1));
						exceptions.add(typeInfo);
						addImport(fullTypeString);
						continue;
					}
					String fullClassName = inferFullClassNameFromNamespace(name.getNamespaceURI());
					if(fullClassName!=null){
						typeInfo.setSignature(fullClassName.substring(fullClassName.lastIndexOf(".")+1));
						typeInfo.setFullSignature(fullClassName);
						typeInfo.setGenericType(null);
						addImport(fullClassName);
						// Only inferred classes whose name starts with nc are queued for bean
						// generation, while parameter and return types queue every inferred class.
						if(fullClassName.startsWith("nc")){
							addToCascade(name);
						}
						exceptions.add(typeInfo);
					}
				}
			}
		}
		return exceptions;
	}

	private TypeInfo getReturnType(Output output) {
		// A missing output message gives a null return type.
		if (output == null) {
			return null;
		}
		Map parts = output.getMessage().getParts();
		Iterator keys = parts.keySet().iterator();
		Part p = (Part) parts.get(keys.next());
		QName qname = p.getElementName();
		XmlSchemaElement xse = schemaRepo.getElementByQName(qname);
		XmlSchemaType xst = xse.getSchemaType();
		if (xst instanceof XmlSchemaComplexType) {
			XmlSchemaComplexType xsct = (XmlSchemaComplexType) xst;
			XmlSchemaParticle xsp = xsct.getParticle();

			if(xsp==null && xsct.getContentModel().getContent() instanceof XmlSchemaComplexContentExtension){
				XmlSchemaComplexContentExtension extension = 
					(XmlSchemaComplexContentExtension) xsct.getContentModel().getContent();
				xsp = extension.getParticle();
			}
			if (xsp instanceof XmlSchemaSequence) {
				XmlSchemaSequence xss = (XmlSchemaSequence) xsp;
				XmlSchemaObjectCollection xsoc = xss.getItems();
				Iterator it  = xsoc.getIterator();
				// Only the first item of the response sequence decides the return type; if that
				// item is not an element, the result is null.
				if(it.hasNext()){
					XmlSchemaObject o = (XmlSchemaObject) it.next();
					if( o instanceof XmlSchemaElement){
						XmlSchemaElement se = (XmlSchemaElement) o;
						return resolveTypeInfo(se);
					}
				}
			}
		}
		return null;
	}


	private TypeInfo resolveTypeInfo(XmlSchemaElement se) {
		TypeInfo typeInfo = new TypeInfo();
		XmlSchemaType xst = se.getSchemaType();
		// The type name comes from the resolved schema type when present, else from the element's
		// type attribute; a null name means an anonymous inline type.
		QName name = null;
		if(xst==null){
			name = se.getSchemaTypeName();
		}else{
			name = xst.getQName();
		}
		
		// XmlSchema stores maxOccurs=unbounded as Long.MAX_VALUE. An anonymous unbounded element
		// gives a Map, a named bounded one a single type, and a named unbounded one a List; any
		// other combination, or a branch finding nothing, returns null.
		if(name==null&&se.getMaxOccurs()==Long.MAX_VALUE){//Map typeInfo
			
			if(xst instanceof XmlSchemaComplexType){
				XmlSchemaComplexType xsct = (XmlSchemaComplexType) xst;
				XmlSchemaParticle xsp = xsct.getParticle();
				if(xsp==null && xsct.getContentModel().getContent() instanceof XmlSchemaComplexContentExtension){
					XmlSchemaComplexContentExtension extension = 
						(XmlSchemaComplexContentExtension) xsct.getContentModel().getContent();
					xsp = extension.getParticle();
				}
				if(xsp==null){
					return null;
				}
				if(xsp instanceof XmlSchemaSequence){
					XmlSchemaSequence xss = (XmlSchemaSequence) xsp;
					XmlSchemaObjectCollection xsoc = xss.getItems();
					Iterator it = xsoc.getIterator();
					List<TypeInfo> mapEntry = new ArrayList<TypeInfo>();
					while(it.hasNext()){
						XmlSchemaObject o = (XmlSchemaObject) it.next();
						if(o instanceof XmlSchemaElement){
							XmlSchemaElement xse = (XmlSchemaElement) o;
							mapEntry.add(resolveTypeInfo(xse));
						}
					}
					// Only a sequence of exactly two elements counts as a map entry, key first and
					// value second; an entry with no dot in its name, such as int, is replaced by
					// its wrapped type so it can be a type argument.
					if(mapEntry.size()==2){
						TypeInfo [] generic = new TypeInfo[mapEntry.size()];
						for(int i =0 ;i<mapEntry.size();i++){
							generic[i] = mapEntry.get(i);
							if(generic[i].getFullSignature().indexOf(".")<0){
								String tstr = TypeMapping.getWrappedType(generic[i].getFullSignature());
								generic[i].setFullSignature(tstr);
								generic[i].setSignature(tstr.substring(tstr.lastIndexOf(".")+1));
							}
						}
						addImport("java.util.Map");
						typeInfo.setSignature("Map");
						typeInfo.setFullSignature("java.util.Map");
						// If both key and value are Object, a raw Map with no type arguments is
						// returned.
						if(generic[0].getSignature().equals("Object")&&generic[1].getSignature().equals("Object")){
							typeInfo.setGenericType(null);
							return typeInfo;
						}
						typeInfo.setGenericType(generic);
						return typeInfo;
					}
				}
			}
		}else if(name!=null&&se.getMaxOccurs()!=Long.MAX_VALUE){//basic type
			// anyType becomes Object whatever its namespace, since only the local part is
			// compared.
			if(name.getLocalPart().equals("anyType")){
				typeInfo.setFullSignature("java.lang.Object");
				typeInfo.setSignature("Object");
				typeInfo.setPrimitive(false);
				typeInfo.setGenericType(null);
				return typeInfo;
			}
			String typeString  = findInTypeMapping(name);
			if(typeString!=null){
				// A mapped name with no dot, such as int or byte[], is marked primitive and gets
				// no import.
				if(typeString.lastIndexOf(".")<0){
					typeInfo.setPrimitive(true);
					typeInfo.setSignature(typeString);
					typeInfo.setFullSignature(typeString);
					return typeInfo;
				}else{
					typeInfo.setPrimitive(false);
					typeInfo.setFullSignature(typeString);
					typeInfo.setSignature(typeString.substring(typeString.lastIndexOf(".")+1));
					typeInfo.setGenericType(null);
					addImport(typeString);
					return typeInfo;
				}
			}
			
			// Fallback for schema types: the class name is built from the type's namespace alone,
			// the local part is not used, and the type is queued for bean generation.
			String fullClassName = inferFullClassNameFromNamespace(name.getNamespaceURI());
			if(fullClassName!=null){
				typeInfo.setSignature(fullClassName.substring(fullClassName.lastIndexOf(".")+1));
				typeInfo.setFullSignature(fullClassName);
				typeInfo.setGenericType(null);
				addImport(fullClassName);
				addToCascade(name);
				return typeInfo;
			}
			
		}else if(name!=null&&se.getMaxOccurs()==Long.MAX_VALUE&&style==LIST_STYLE){
			// The List import is recorded before any check, so it stays even if this branch ends
			// up returning null.
			addImport("java.util.List");
			if(name.getLocalPart().equals("anyType")){
				typeInfo.setFullSignature("java.util.List");
				typeInfo.setSignature("List");
				typeInfo.setPrimitive(false);
				typeInfo.setGenericType(null);
				return typeInfo;
			}
			String typeString  = findInTypeMapping(name);
			if(typeString!=null){
				if(typeString.lastIndexOf(".")<0){
					// A primitive element type is replaced by its wrapped type so it can be the
					// List's type argument.
					typeString = TypeMapping.getWrappedType(typeString);
					typeInfo.setPrimitive(false);
					typeInfo.setFullSignature("java.util.List");
					typeInfo.setSignature("List");
					TypeInfo [] genericType = new TypeInfo[1];
					genericType[0] = new TypeInfo();
					genericType[0].setFullSignature(typeString);
					genericType[0].setSignature(typeString.substring(typeString.lastIndexOf(".")+1));
					typeInfo.setGenericType(genericType);
					return typeInfo;
				}else{
					typeInfo.setPrimitive(false);
					typeInfo.setFullSignature("java.util.List");
					typeInfo.setSignature("List");
					typeInfo.setPrimitive(false);
					TypeInfo [] genericType = new TypeInfo[1];
					genericType[0] = new TypeInfo();
					genericType[0].setFullSignature(typeString);
					genericType[0].setSignature(typeString.substring(typeString.lastIndexOf(".")+1));
					typeInfo.setGenericType(genericType);
					addImport(typeString);
					return typeInfo;
				}
			}
			
			// Same namespace-based fallback as for a single type, but the inferred class becomes
			// the List's type argument.
			String fullClassName = inferFullClassNameFromNamespace(name.getNamespaceURI());
			if(fullClassName!=null){
				typeInfo.setFullSignature("java.util.List");
				typeInfo.setSignature("List");
				typeInfo.setPrimitive(false);
				TypeInfo [] genericType = new TypeInfo[1];
				genericType[0] = new TypeInfo();
				genericType[0].setFullSignature(fullClassName);
				genericType[0].setSignature(fullClassName.substring(fullClassName.lastIndexOf(".")+1));
				typeInfo.setGenericType(genericType);
				addImport(fullClassName);
				addToCascade(name);
				return typeInfo;
			}
		}
		return null;
	}


	private void addToCascade(QName name) {
		// Linear scan comparing namespace and local part; a type already queued is not added
		// again.
		for(QName qn :cascadeGenerateBean){
			if(qn.getNamespaceURI().equals(name.getNamespaceURI())&&qn.getLocalPart().equals(name.getLocalPart())){
				return;
			}
		}
		cascadeGenerateBean.add(name);
	}

	/*** private static method region start ***/
	private static String replacePrimitiveParamName(String p) {
		if (p.equals("int")) {
			return "int_";
		} else if (p.equals("char")) {
			return "char_";
		} else if (p.equals("long")) {
			return "long_";
		} else if (p.equals("double")) {
			return "double_";
		} else if (p.equals("float")) {
			return "float_";
		} else if (p.equals("boolean")) {
			return "boolean_";
		} else if (p.equals("byte")) {
			return "byte_";
		} else if (p.equals("short")) {
			return "short_";
		}
		return p;
	}

	private static String inferPackageNameFromNamespace(String namespace) {
		// Drops the first seven characters and keeps the text up to the first slash; a namespace
		// shorter than seven characters makes substring throw.
		String[] t = namespace.substring(7).split("[/]");
		String reversePackage = t[0];
		String[] tag = reversePackage.split("[.]");
		StringBuilder builder = new StringBuilder();
		// Reverses the dot-separated parts, e.g. remaining text z.y.x/svc gives z, y, x and the
		// package x.y.z.
		for (int i = tag.length - 1; i >= 0; i--) {
			builder.append(tag[i]);
			if (i != 0) {
				builder.append(".");
			}
		}
		return builder.toString();
	}

	private static String inferFullClassNameFromNamespace(String namespace ){
		// Splits on both dots and slashes, appends every token but the last in reverse order, then
		// the last token; e.g. remaining text b.a/pkg/Cls gives tokens b, a, pkg, Cls and the
		// result pkg.a.b.Cls.
		String [] tag = namespace.substring(7).split("[./]");
		StringBuilder builder = new StringBuilder();
		for(int i =tag.length-2;i>=0;i--){
			builder.append(tag[i]);
			builder.append(".");
		}
		builder.append(tag[tag.length-1]);
		return builder.toString();
	}

	/*** private static method region end ***/

	@Override
	public SeiDefinition parse() throws GenerateException {
		// getMethods must run before imports and cascadeGenerateBean are handed over, because
		// resolving method types is what fills them.
		seiDefinition.setPackageName(getPackageName());
		seiDefinition.setName(getInterfaceName());
		seiDefinition.setMethods(getMethods());
		seiDefinition.setImports(imports);
		seiDefinition.setCascadeBeanName(cascadeGenerateBean);
		// fetchSchemaRepo returns the repository built in the constructor, which is stored in the
		// environment under xsd2java.schemaRepo.
		genEnv.saveObject("xsd2java.schemaRepo",fetchSchemaRepo());
		return seiDefinition;
	}


}
