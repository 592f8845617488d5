/*
 * Builds a BeanDefinition describing a Java bean for one XML Schema type, for later code
 * generation. The type QName, XSD path and schema repository are read lazily from GenEnv under
 * "xsd2java.*" keys; when no QName is stored, the namespace and local name are derived from the
 * XSD path. parse() drives the work: package and bean name come from the QName, then getSuperType
 * and getFields map the schema content to Java types through resolveTypeInfo. While resolving,
 * those calls fill two shared collections, the import set and the list of referenced types to
 * generate next, so parse hands both over only after them.
 */
package nc.uap.ws.gen.parser;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.xml.namespace.QName;

import nc.bs.gen.generator.GenerateException;
import nc.uap.ws.gen.core.GenEnv;
import nc.uap.ws.gen.core.TypeMapping;
import nc.uap.ws.gen.model.TypeInfo;
import nc.uap.ws.gen.model.bean.BeanDefinition;
import nc.uap.ws.gen.model.bean.FieldInfo;
import nc.uap.ws.resolver.FwURIResolver;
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

public class XSD2JavaParser implements IParser {

    /**
     * Style constants compared with style in resolveTypeInfo when an element has an unbounded
     * maxOccurs.
     */
    private static int ARRAY_STYLE = 0;

    private static int LIST_STYLE = 1;

    /**
     * Only when this equals LIST_STYLE does resolveTypeInfo build a type for a named unbounded
     * element (a List); for any other value such elements resolve to null.
     */
    private int style = LIST_STYLE;

    private GenEnv env;

    private String xsdPath;

    private QName typeQName;

    private BeanDefinition definition;

    private SchemaRepo schemaRepo;

    /**
     * Fully qualified names the generated bean must import, added by addImport while types
     * resolve; being a set, repeated types are kept once.
     */
    private Set<String> imports = new HashSet<String>();

    /**
     * Non-basic schema types referenced as parent, field or list element type, in first-seen
     * order; addToCascade keeps one entry per namespace and local part.
     */
    private List<QName> cascadeGenerateBean = new ArrayList<QName>();

    /**
     * The definition is created once here, and each parse() call fills this same instance.
     */
    public XSD2JavaParser(GenEnv env) {
        this.env = env;
        this.definition = new BeanDefinition();
        init();
    }

    private void init() {
    }

    /**
     * Three sources in order: the cached field, the "xsd2java.typeqname" object in GenEnv, then a
     * QName derived from the XSD path, which is cached for later calls.
     */
    private QName getTypeQName() {
        if (this.typeQName != null) {
            return this.typeQName;
        }
        this.typeQName = (QName) this.env.getObject("xsd2java.typeqname");
        if (typeQName != null) {
            return this.typeQName;
        }
        String namespaceuri = inferNamespaceFromClassPath(getXSDPath());
        // Splitting on "/" and "." makes the second-to-last piece the file name without extension,
        // e.g. "/nc/uap/test/pojo/Person.xsd" gives "Person"; the path must be set and carry an
        // extension for this to pick the file name.
        String[] tag = this.getXSDPath().split("[/.]");
        String localPart = tag[tag.length - 2];

        this.typeQName = new QName(namespaceuri, localPart);

        return this.typeQName;
    }

    /**
     * Caches the "xsd2java.xsdpath" property on first call; returns null when the property is
     * unset.
     */
    private String getXSDPath() {
        if (xsdPath != null) {
            return this.xsdPath;
        }
        this.xsdPath = this.env.getProperty("xsd2java.xsdpath");
        return xsdPath;
    }

    /**
     * 获取schema repo
     *
     * @return
     */
    private SchemaRepo fetchSchemaRepo() {
        // A repo already held in the field or stored in GenEnv by an earlier parse() is reused
        // before a new one is built.
        if(this.schemaRepo!=null){
            return this.schemaRepo;
        }
        this.schemaRepo = (SchemaRepo)this.env.getObject("xsd2java.schemaRepo");
        if(schemaRepo!=null){
            return this.schemaRepo;
        }
        String xsdPath = this.env.getProperty("xsd2java.xsdpath");
        // The fresh repo starts with an empty XmlSchemaCollection and is filled only by loading
        // the schema at the XSD path, when one is set.
        SchemaRepo schemaRepo = new SchemaRepo(new XmlSchemaCollection(),new FwURIResolver(new Resolver()));
        if(xsdPath!=null){
            schemaRepo.loadSchema(xsdPath);
        }
        return schemaRepo;
    }

    /**
     * The package comes from the type's namespace, reversing its host part, so it matches the
     * namespace inferNamespaceFromClassPath builds.
     */
    private String getPackageName() {
        String packageName = null;
        packageName = inferPackageNameFromNamespace(getTypeQName().getNamespaceURI());
        if (packageName != null) {
            return packageName;
        }
        packageName = inferPackageNameFromClassPath(this.getXSDPath());
        return packageName;
    }

    /**
     * 已http://为开头的命名空间
     *
     * @param namespace
     * @return
     */
    public static String inferPackageNameFromNamespace(String namespace) {
        String[] parts=namespace.substring(7).split("[/]");
        String reversePackage =parts[0];
        String[] tag=reversePackage.split("[.]");
        StringBuilder builder =new StringBuilder();
        for(int i=tag.length-1;i>=0;i--){
            builder.append(tag[i]);
            if(i!=0){
                builder.append(".");
            }
        }
        return builder.toString();
    }

    private static String inferNamespaceFromClassPath(String cp){
        // E.g. "/nc/uap/test/pojo/Person.xsd" splits into "", "nc", "uap", "test", "pojo",
        // "Person", "xsd"; the loop runs from index length-3 ("pojo") down to 0, skipping the
        // extension and the file name.
        String[] tag =cp.split("[/.]");

        StringBuilder builder =new StringBuilder("http://");
        for(int i=tag.length-3;i>=0;i--){
            // Empty pieces, such as the one before a leading "/", add nothing.
            if(tag[i]!=null&&!tag[i].equals("")){
                builder.append(tag[i]);
            // A dot follows a piece only when a non-empty piece above index 0 comes next, so the
            // example ends "pojo.test.uap.nc" without a trailing dot before "/Person" is added.
            if(i-1>0&&!tag[i-1].equals("")){
                builder.append(".");
            }
            }

        }
        builder.append("/");
        builder.append(tag[tag.length-2]);
        return builder.toString();
    }

    public static void main(String[] args) {
        String path ="/nc/uap/test/pojo/Person.xsd";
        System.out.println(inferNamespaceFromClassPath("/nc/uap/test/pojo/Person.xsd"));
        String[] tag = path.split("[/.]");
        String localPart = tag[tag.length - 2];
        System.out.println(localPart);
        System.out.println(String[].class.getName().substring(2));
    }

    /**
     * Splits on "/" only; e.g. "/nc/uap/test/pojo/Person.xsd" gives "nc.uap.test.pojo". Index 0 is
     * skipped because a leading "/" makes it empty, so without that slash the first directory
     * would be dropped.
     */
    private static String inferPackageNameFromClassPath(String cp){
        // 去除第一个和最后一个
        String[] tag =cp.split("[/]");
        StringBuilder builder =new StringBuilder();
        for(int i=1;i<tag.length-1;i++){
            builder.append(tag[i]);
            if(i!=tag.length-2){
                builder.append(".");
            }
        }
        return builder.toString();
    }

    /**
     * The bean's class name is the QName local part, e.g. "Person".
     */
    private String getBeanName() {
        return this.getTypeQName().getLocalPart();
    }

    /**
     * 获取父类
     *
     * @return
     */
    private TypeInfo getSuperType() {
        // A parent type exists only for a complex type with no direct particle whose content is a
        // complexContent extension; the base type becomes the superclass.
        SchemaRepo repo = fetchSchemaRepo();
        XmlSchemaType xst = repo.getTypeByQName(getTypeQName());
        if (xst instanceof XmlSchemaComplexType) {
            XmlSchemaComplexType xsct = (XmlSchemaComplexType) xst;
            QName superQName = null;
            XmlSchemaParticle xsp = xsct.getParticle();
            if (xsp == null) {
                XmlSchemaComplexContentExtension extension = null;
                XmlSchemaContentModel xscm = xsct.getContentModel();
                if (xscm != null && xscm.getContent() instanceof XmlSchemaComplexContentExtension) {
                    extension = (XmlSchemaComplexContentExtension) xscm
                            .getContent();
                }
                if (extension != null) {
                    superQName = extension.getBaseTypeName();
                    TypeInfo typeInfo = new TypeInfo();
                    if (superQName == null) {
                        return null;
                    }
                    // A base type found in the basic type map becomes that Java class; names
                    // without "." are primitives and cannot be a superclass, so null is returned
                    // for them.
                    String typeString = findInTypeMapping(superQName);
                    if (typeString != null) {
                        if (typeString.lastIndexOf(".") < 0) {
                            // wont be here
                            return null;
                        } else {
                            typeInfo.setPrimitive(false);
                        }
                        typeInfo.setFullSignature(typeString);
                        typeInfo
                                .setSignature(typeString.substring(typeString
                                        .lastIndexOf(".") + 1));
                        typeInfo.setGenericType(null);
                        // 添加import
                        addImport(typeString);
                        return typeInfo;
                    } else {
                        // Any other base type becomes a class named from its namespace and is
                        // queued for cascade generation, so the parent bean is generated as well.
                        String fullClassName = inferFullClassNameFromNamespace(superQName
                                .getNamespaceURI());
                        if (fullClassName != null) {
                            typeInfo.setSignature(fullClassName
                                    .substring(fullClassName.lastIndexOf(".") + 1));
                            typeInfo.setFullSignature(fullClassName);
                            typeInfo.setGenericType(null);
                            addImport(fullClassName);
                            addToCascade(superQName);
                            return typeInfo;
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Linear scan comparing namespace and local part, so a type referenced by several fields is
     * queued once.
     */
    private void addToCascade(QName name) {
        for (QName qn : cascadeGenerateBean) {
            if (qn.getNamespaceURI().equals(name.getNamespaceURI())
                    && qn.getLocalPart().equals(name.getLocalPart())) {
                return;
            }
        }
        cascadeGenerateBean.add(name);
    }

    /**
     * Linear search of the basic type map for a value equal to the given QName. It returns that
     * entry's key as a Java type name ("[B" is written byte[]), or null. Callers treat a name
     * without "." as a primitive.
     */
    private String findInTypeMapping(QName name) {
        String uri = name.getNamespaceURI();
        String local = name.getLocalPart();
        // When several keys map to the same QName, the key the iterator reaches first is returned.
        Iterator<String> iterator = TypeMapping.basicTypeMap.keySet()
                .iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();
            String turi = TypeMapping.basicTypeMap.get(key).getNamespaceURI();
            String tlocal = TypeMapping.basicTypeMap.get(key).getLocalPart();
            if (uri.equals(turi) && local.equals(tlocal)) {
                return key.equals(byte[].class.getName()) ? "byte[]" : key;
            }
        }
        return null;
    }

    /**
     * Leaves out java.lang names and names in the bean's own package, since neither needs an
     * import.
     */
    private void addImport(String fullClassName) {
        if (fullClassName.startsWith("java.lang")) {
            return;
        }
        // Expects a dotted name: for one without ".", substring(0, -1) throws
        // StringIndexOutOfBoundsException.
        if (fullClassName
                .substring(0, fullClassName.lastIndexOf(".")).equals(getPackageName())) {
            return;
        }
        // For a JVM array name such as "[Lx.y.Z;" the text after the first two characters is also
        // added; the name itself is still added below.
        if (fullClassName.startsWith("[")) {
            if (fullClassName.indexOf(".") > 0) {
                this.imports.add(fullClassName.substring(2));
            }

        }
        this.imports.add(fullClassName);
    }

    private static String inferFullClassNameFromNamespace(String namespace) {
        String[] tag =namespace.substring(7).split("[./]");
        StringBuilder builder =new StringBuilder();
        for(int i=tag.length-2;i>=0;i--){
            builder.append(tag[i]);
            builder.append(".");
        }
        builder.append(tag[tag.length-1]);

        return builder.toString();
    }

    /**
     * 获取类域
     *
     * @return
     */
    private List<FieldInfo> getFields() {
        // Fields come only from element items of a sequence; a choice or all content model, or a
        // type that is not complex, yields an empty list.
        List<FieldInfo> fields = new ArrayList<FieldInfo>();
        SchemaRepo repo = this.fetchSchemaRepo();
        XmlSchemaType xst = repo.getTypeByQName(getTypeQName());
        if (xst instanceof XmlSchemaComplexType) {
            XmlSchemaComplexType xsct = (XmlSchemaComplexType) xst;
            XmlSchemaParticle xsp = xsct.getParticle();
            // For an extension, only the particle the extension adds is read; inherited fields
            // belong to the parent class from getSuperType.
            if (xsp == null) {
                XmlSchemaComplexContentExtension extension = null;
                XmlSchemaContentModel xscm = xsct.getContentModel();
                if (xscm != null && xscm.getContent() instanceof XmlSchemaComplexContentExtension) {
                    extension = (XmlSchemaComplexContentExtension) xscm
                            .getContent();
                }
                if (extension != null) {
                    xsp = extension.getParticle();
                }
            }
            if (xsp instanceof XmlSchemaSequence) {
                XmlSchemaSequence xss = (XmlSchemaSequence) xsp;
                XmlSchemaObjectCollection xsoc = xss.getItems();
                Iterator it = xsoc.getIterator();
                while (it.hasNext()) {
                    XmlSchemaObject o = (XmlSchemaObject) it.next();
                    if (o instanceof XmlSchemaElement) {
                        XmlSchemaElement se = (XmlSchemaElement) o;
                        FieldInfo fieldInfo = new FieldInfo();
                        fieldInfo.setFieldName(se.getName());
                        // resolveTypeInfo may return null, for example for an anonymous
                        // non-repeating element; that null is stored as the field type as is.
                        TypeInfo typeInfo = resolveTypeInfo(se);
                        fieldInfo.setFieldType(typeInfo);
                        fields.add(fieldInfo);
                    }
                }
            } else {
                // nothing should I return
                return fields;
            }
        } else {
            // nothing should I return
            return fields;
        }
        return fields;
    }

    /**
     * 进行类型解析
     *
     * @param se
     * @return
     */
    private TypeInfo resolveTypeInfo(XmlSchemaElement se) {
        // Chooses one of three cases by whether the type has a QName and whether maxOccurs is
        // unbounded: anonymous repeating type to Map, named single type to its class, and named
        // repeating type to List. Anything else yields null.
        TypeInfo typeInfo = new TypeInfo();
        XmlSchemaType xst = se.getSchemaType();
        QName name = null;
        // An element whose type is only referenced by name falls back to that name; an anonymous
        // inline type has a null QName.
        if(xst==null){
            name =se.getSchemaTypeName();
        }else{
            name = xst.getQName();
        }
        if (name == null && se.getMaxOccurs() == Long.MAX_VALUE) {
            // 搜索map节点
            if (xst instanceof XmlSchemaComplexType) {
                XmlSchemaComplexType xsct = (XmlSchemaComplexType) xst;
                XmlSchemaParticle xsp = xsct.getParticle();
                // The map entry content is read like in getFields: the type's own particle, else
                // the particle of its complexContent extension.
                if (xsp == null && xsct.getContentModel().getContent() instanceof XmlSchemaComplexContentExtension) {
                    XmlSchemaComplexContentExtension extension = (XmlSchemaComplexContentExtension) xsct
                            .getContentModel().getContent();
                    xsp = extension.getParticle();
                }
                if (xsp == null) {
                    return null;
                }
                if (xsp instanceof XmlSchemaSequence) {
                    XmlSchemaSequence xss = (XmlSchemaSequence) xsp;
                    XmlSchemaObjectCollection xsoc = xss.getItems();
                    Iterator it = xsoc.getIterator();
                    List<TypeInfo> mapEntry = new ArrayList<TypeInfo>();
                    while (it.hasNext()) {
                        XmlSchemaObject o = (XmlSchemaObject) it.next();
                        if (o instanceof XmlSchemaElement) {
                            XmlSchemaElement xse = (XmlSchemaElement) o;
                            // Each entry element is resolved recursively with these same rules, so
                            // a key or value can itself be a List or a Map.
                            mapEntry.add(resolveTypeInfo(xse));
                        }
                    }
                    // Exactly two entry elements are read as key and value in sequence order; any
                    // other count gives null.
                    if (mapEntry.size() == 2) {
                        TypeInfo[] generic = new TypeInfo[mapEntry.size()];
                        for (int i = 0; i < mapEntry.size(); i++) {
                            generic[i] = mapEntry.get(i);
                            // A name without "." is a primitive, which cannot be a type argument,
                            // so it is replaced by the wrapper class from
                            // TypeMapping.getWrappedType and its simple name.
                            if (generic[i].getFullSignature().indexOf(".") < 0) {
                                // primitive
                                String tstr = TypeMapping
                                        .getWrappedType(generic[i]
                                                .getFullSignature());
                                generic[i].setFullSignature(tstr);
                                generic[i]
                                        .setSignature(tstr.substring(tstr
                                                .lastIndexOf(".") + 1));
                            }
                        }
                        this.addImport("java.util.Map");
                        typeInfo.setSignature("Map");
                        typeInfo.setFullSignature("java.util.Map");
                        if (generic[0].getSignature().equals("Object")
                                && generic[1].getSignature().equals("Object")) {
                            // Map<Object, Object> is generated as raw Map
                            typeInfo.setGenericType(null);
                            return typeInfo;
                        }
                        typeInfo.setGenericType(generic);
                        return typeInfo;
                    } else {
                        return null;
                    }
                }
                return null;
            }
            return null;
        } else if (name != null && se.getMaxOccurs() != Long.MAX_VALUE) {
            // anyType is matched on local part only, in any namespace, and becomes Object with no
            // import.
            if (name.getLocalPart().equals("anyType")) {
                typeInfo.setFullSignature("java.lang.Object");
                typeInfo.setSignature("Object");
                typeInfo.setPrimitive(false);
                typeInfo.setGenericType(null);
                return typeInfo;
            }
            String typeString = findInTypeMapping(name);
            if (typeString != null) {
                // Primitives get no import and no generic type; their signature and full signature
                // are the same bare name.
                if (typeString.lastIndexOf(".") < 0) {
                    // primitive
                    typeInfo.setPrimitive(true);
                    typeInfo.setSignature(typeString);
                    typeInfo.setFullSignature(typeString);
                    return typeInfo;
                } else {
                    typeInfo.setPrimitive(false);
                    typeInfo.setFullSignature(typeString);
                    typeInfo
                            .setSignature(typeString.substring(typeString
                                    .lastIndexOf(".") + 1));
                    typeInfo.setGenericType(null);
                    addImport(typeString);
                    return typeInfo;
                }
            } else {
                // Unknown named types become a class derived from their namespace, which is
                // imported and queued so that bean is generated too.
                String fullClassName = inferFullClassNameFromNamespace(name
                        .getNamespaceURI());
                if (fullClassName != null) {
                    typeInfo.setSignature(fullClassName
                            .substring(fullClassName.lastIndexOf(".") + 1));
                    typeInfo.setFullSignature(fullClassName);
                    typeInfo.setGenericType(null);
                    addImport(fullClassName);
                    addToCascade(name);
                    return typeInfo;
                }
            }
        } else if (name != null && se.getMaxOccurs() == Long.MAX_VALUE) {
            if (style == LIST_STYLE) {
                // List is imported before the anyType check, so a raw List also gets its import.
                this.addImport("java.util.List");
                if (name.getLocalPart().equals("anyType")) {
                    typeInfo.setFullSignature("java.util.List");
                    typeInfo.setSignature("List");
                    typeInfo.setPrimitive(false);
                    typeInfo.setGenericType(null);
                    return typeInfo;
                }
                String typeString = findInTypeMapping(name);
                if (typeString != null) {
                    // primitive
                    if (typeString.lastIndexOf(".") < 0) {
                        // List cannot hold primitives, so the element type is the wrapper from
                        // TypeMapping.getWrappedType, while the outer List type stays
                        // non-primitive.
                        typeString = TypeMapping.getWrappedType(typeString);
                        typeInfo.setPrimitive(false);
                        typeInfo.setFullSignature("java.util.List");
                        typeInfo.setSignature("List");
                        TypeInfo[] genericType = new TypeInfo[1];
                        genericType[0] = new TypeInfo();
                        genericType[0].setFullSignature(typeString);
                        genericType[0].setSignature(typeString
                                .substring(typeString.lastIndexOf(".") + 1));
                        typeInfo.setGenericType(genericType);
                        return typeInfo;
                    } else {
                        typeInfo.setPrimitive(false);
                        typeInfo.setFullSignature("java.util.List");
                        typeInfo.setSignature("List");

                        typeInfo.setPrimitive(false);
                        TypeInfo[] genericType = new TypeInfo[1];
                        genericType[0] = new TypeInfo();
                        genericType[0].setFullSignature(typeString);
                        genericType[0].setSignature(typeString
                                .substring(typeString.lastIndexOf(".") + 1));
                        typeInfo.setGenericType(genericType);
                        addImport(typeString);
                        return typeInfo;
                    }
                } else {
                    String fullClassName = inferFullClassNameFromNamespace(name
                            .getNamespaceURI());
                    if (fullClassName != null) {
                        typeInfo.setFullSignature("java.util.List");
                        typeInfo.setSignature("List");

                        typeInfo.setPrimitive(false);
                        TypeInfo[] genericType = new TypeInfo[1];
                        genericType[0] = new TypeInfo();
                        genericType[0].setFullSignature(fullClassName);
                        genericType[0].setSignature(fullClassName
                                .substring(fullClassName.lastIndexOf(".") + 1));
                        typeInfo.setGenericType(genericType);
                        addImport(fullClassName);
                        addToCascade(name);
                        return typeInfo;
                    }
                }
            }
        }
        // Reached for an anonymous element that is not unbounded, or a named unbounded element
        // when style is not LIST_STYLE.
        return null;

    }

    /**
     * Package and name are set first; getSuperType and getFields then fill imports and the cascade
     * list, which are handed over only afterwards. The repo is saved to GenEnv under the key
     * fetchSchemaRepo reads, so later calls with the same GenEnv reuse it.
     */
    @Override
    public BeanDefinition parse() throws GenerateException {
        definition.setPackageName(this.getPackageName());
        definition.setName(this.getBeanName());
        definition.setParent(this.getSuperType());
        definition.setFields(this.getFields());
        definition.setImports(imports);
        definition.setCascadeBeanName(this.cascadeGenerateBean);
        this.env.saveObject("xsd2java.schemaRepo", this.fetchSchemaRepo());

        return definition;
    }

}
