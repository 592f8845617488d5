/*
 * Checks the rules that the generator jobs rest on. These are the Java-to-schema type mapping, the
 * naming of namespaces, prefixes, locations and packages, byte arrays surviving a round trip, a
 * bean that refers to itself, enum constants, and what happens when a class is missing. Round-trip
 * tests write files into a temporary folder. They then put that folder on the context class loader
 * so that root-relative locations resolve, and restore the old loader in finally. The top-level
 * ILibrary, Book and TreeNode types at the end serve as inputs.
 */
package nc.uap.ws.gen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.xml.namespace.QName;

import nc.uap.ws.gen.command.Java2Wsdl;
import nc.uap.ws.gen.command.Java2Xsd;
import nc.uap.ws.gen.core.GenEnv;
import nc.uap.ws.gen.core.TypeMapping;
import nc.uap.ws.gen.generator.BeanGenerator;
import nc.uap.ws.gen.generator.InterfaceGenerator;
import nc.uap.ws.gen.generator.XSDGenerator;
import nc.uap.ws.gen.model.xsd.Element;
import nc.uap.ws.gen.model.xsd.Namespace;
import nc.uap.ws.gen.parser.XSD2JavaParser;
import nc.uap.ws.gen.sample.Person;
import nc.uap.ws.gen.util.GenUtils;
import nc.uap.ws.gen.util.NamespaceUtil;

import org.junit.Test;

/**
 * The rules the jobs rest on: type mapping, naming, and a class that cannot be found.
 */
public class GenRulesTest {

	/**
	 * COUNT is a static field of the enum, not a constant. It is there to prove that only JUNIOR,
	 * SENIOR and LEAD become schema values.
	 */
	public enum Level {
		JUNIOR, SENIOR, LEAD;
		public static final int COUNT = 3;
	}

	/**
	 * Runs the element mapping on a class. When a Person getter is named, its generic return type
	 * is passed too; this is the only source of the element type of List<String> or Map<String,
	 * Integer>.
	 */
	private static Element element(Class c, String getter) throws Exception {
		return GenUtils.handleElement(new Element(), c,
				getter == null ? null : Person.class.getMethod(getter).getGenericReturnType());
	}

	@Test
	public void typeMappingOfBasicArrayCollectionAndMapTypes() throws Exception {
		// A primitive maps to an xsd built-in and keeps the default maxOccurs "1". Exception maps
		// to the Exception of the nclang schema.
		Element basic = element(int.class, null);
		assertEquals("xsd:int", basic.getType());
		assertEquals("1", basic.getMaxOccurs());
		assertEquals("nclang:Exception", element(Exception.class, null).getType());

		// An array becomes its component type repeated. For example, Person[] gives person:Person
		// with maxOccurs "unbounded", where the prefix is the lowercased simple name.
		Element array = element(Person[].class, null);
		assertEquals("person:Person", array.getType());
		assertEquals("unbounded", array.getMaxOccurs());

		// The getTags return type supplies the element type: List<String> gives xsd:string,
		// repeated.
		Element list = element(List.class, "getTags");
		assertEquals("xsd:string", list.getType());
		assertEquals("unbounded", list.getMaxOccurs());

		// A map becomes an unbounded anonymous entry type with key first and value second. For
		// example, Map<String, Integer> gives key xsd:string and value xsd:int.
		Element map = element(java.util.Map.class, "getScores");
		assertEquals("unbounded", map.getMaxOccurs());
		List<Element> entry = map.getNestedType().getInnerElements();
		assertEquals("key", entry.get(0).getName());
		assertEquals("xsd:string", entry.get(0).getType());
		assertEquals("value", entry.get(1).getName());
		assertEquals("xsd:int", entry.get(1).getType());

		// XSD to Java: the primitive element types of a List are wrapped
		assertEquals("java.lang.Short", TypeMapping.getWrappedType("short"));
		assertEquals("java.lang.Character", TypeMapping.getWrappedType("char"));
	}

	@Test
	public void base64BinaryReadsBackAsByteArray() throws Exception {
		// Writes WSDL and XSD for ILibrary and Book, then generates Java back from them. byte[]
		// must come back as byte[], both on its own and inside a List.
		File out = Files.createTempDirectory("b64").toFile();
		assertTrue(Java2Wsdl.execute(new String[] { "-sei", ILibrary.class.getName(), "-outdir", out.getPath() }));
		assertTrue(Java2Xsd.execute(new String[] { "-bean", Book.class.getName(), "-outdir", out.getPath() }));
		ClassLoader old = Thread.currentThread().getContextClassLoader();
		// The old loader is the parent, so classes and resources already visible stay visible.
		// finally restores it so a failure cannot leave it set for other tests.
		Thread.currentThread().setContextClassLoader(new URLClassLoader(new URL[] { out.toURI().toURL() }, old));
		File src = new File(out, "sei");
		GenEnv env = new GenEnv();
		env.setProperty(GenEnv.WSDL2SEI_WSDLPATH, "/nc/uap/ws/gen/ILibrary.wsdl");
		env.setProperty(GenEnv.WSDL2SEI_SRCDIR, src.getPath());
		env.setCascade(true);
		try {
			new InterfaceGenerator().generate(env);
		} finally {
			Thread.currentThread().setContextClassLoader(old);
		}
		String sei = new String(Files.readAllBytes(new File(src, "nc/uap/ws/gen/ILibrary.java").toPath()), "UTF-8");
		// Parameter names come back derived from their types, for example String gives string and
		// byte[] gives byteItem, as the expected signature shows.
		assertTrue(sei, sei.contains("Book findBook(String string,byte[] byteItem,List<byte[]> list)"));
		assertTrue(sei, sei.contains("byte[] coverOf(String string)"));
		String bean = new String(Files.readAllBytes(new File(src, "nc/uap/ws/gen/Book.java").toPath()), "UTF-8");
		assertTrue(bean, bean.contains("private byte[] photo;") && bean.contains("private List<byte[]> pages;"));
		WsGenJobsTest.compile(src);
	}

	@Test
	public void selfReferencingBeanEndsTheCascade() throws Exception {
		// TreeNode refers to itself through parent. With cascade on, the test only checks that
		// both steps finish and that the bean file is written.
		File out = Files.createTempDirectory("tree").toFile();
		GenEnv env = new GenEnv();
		env.saveObject(GenEnv.JAVA2XSD_BEAN, TreeNode.class);
		env.setProperty(GenEnv.JAVA2XSD_BASEDIR, out.getPath());
		env.setCascade(true);
		env.setForce(true);
		new XSDGenerator().generate(env);
		ClassLoader old = Thread.currentThread().getContextClassLoader();
		Thread.currentThread().setContextClassLoader(new URLClassLoader(new URL[] { out.toURI().toURL() }, old));
		File src = new File(out, "src");
		env = new GenEnv();
		env.setProperty(GenEnv.XSD2JAVA_XSDPATH, "/nc/uap/ws/gen/TreeNode.xsd");
		env.setProperty(GenEnv.XSD2JAVA_SRCDIR, src.getPath());
		// The namespace is the one naming derives from the class: reversed package parts, then the
		// simple name.
		env.saveObject(GenEnv.XSD2JAVA_TYPEQNAME, new QName("http://gen.ws.uap.nc/TreeNode", "TreeNode"));
		env.setCascade(true);
		try {
			new BeanGenerator().generate(env);
		} finally {
			Thread.currentThread().setContextClassLoader(old);
		}
		assertTrue(new File(src, "nc/uap/ws/gen/TreeNode.java").isFile());
	}

	@Test
	public void enumXsdValuesAreTheConstantsOnly() throws Exception {
		File out = Files.createTempDirectory("enum").toFile();
		assertTrue(Java2Xsd.execute(new String[] { "-bean", Level.class.getName(), "-outdir", out.getPath() }));
		// The path is nc/uap/ws/gen/Level.xsd even though Level is nested in this test class.
		String xsd = new String(Files.readAllBytes(new File(out, "nc/uap/ws/gen/Level.xsd").toPath()), "UTF-8");
		assertTrue(xsd, xsd.contains("\"JUNIOR\"") && xsd.contains("\"LEAD\""));
		// COUNT must not appear among the values, because it is a field and not a constant.
		assertFalse(xsd, xsd.contains("COUNT"));
	}

	@Test
	public void namespaceAndPackageNaming() {
		// The namespace uri reverses the package parts after the scheme, then appends the simple
		// class name. For example, nc.uap.ws.gen.sample.Person gives sample.gen.ws.uap.nc/Person.
		String ns = "http://sample.gen.ws.uap.nc/Person";
		assertEquals(ns, NamespaceUtil.getNamespaceUri(Person.class));
		assertEquals("person", NamespaceUtil.getNamespacePrefix(Person.class));
		assertEquals("/nc/uap/ws/gen/sample/Person.xsd", NamespaceUtil.getSchemaLocation(Person.class));
		assertEquals("nc/uap/ws/gen/sample/", NamespaceUtil.getPackageLocation(Person.class));
		assertEquals(Person.class, NamespaceUtil.getClassFromXSDLocation("/nc/uap/ws/gen/sample/Person.xsd"));
		// No class exists behind the shipped nclang schema location, so the lookup returns null.
		assertNull(NamespaceUtil.getClassFromXSDLocation(Namespace.NC_LANG.getLocation()));
		// and back from the namespace
		assertEquals("nc.uap.ws.gen.sample", XSD2JavaParser.inferPackageNameFromNamespace(ns));
		assertEquals("/nc/uap/ws/gen/sample/Person.java", BeanGenerator.inferFilePathFromNamespace(ns));
		// a namespace made anew for each use is still one import
		Set<Namespace> imports = new HashSet<Namespace>();
		imports.add(GenUtils.getNamespace(Person.class));
		imports.add(GenUtils.getNamespace(Person.class));
		imports.add(GenUtils.getNamespace(Exception.class));
		imports.add(Namespace.NC_LANG);
		assertEquals(2, imports.size());
		// String is a built-in type and has no namespace of its own to import.
		assertNull(GenUtils.getNamespace(String.class));
	}

	@Test
	public void classNotOnTheClasspathFailsWithoutOutput() throws Exception {
		File out = Files.createTempDirectory("missing").toFile();
		// A missing class makes each command return false instead of throwing, and nothing at all
		// is written into outdir.
		assertFalse(Java2Wsdl.execute(new String[] { "-sei", "a.b.IMissing", "-outdir", out.getPath() }));
		assertFalse(Java2Xsd.execute(new String[] { "-bean", "a.b.Missing", "-outdir", out.getPath() }));
		assertFalse(Java2Wsdl.isSuccess());
		// The same missing bean also fails when no -outdir is given.
		assertFalse(Java2Xsd.execute(new String[] { "-bean", "a.b.Missing" }));
		assertEquals(0, out.list().length);
	}
}

/** Read back from WSDL and XSD by the base64Binary case; top-level, so their namespaces carry no "$". */
interface ILibrary {
	/**
	 * Parameter names here are not the ones the generated interface gets back.
	 */
	Book findBook(String isbn, byte[] cover, List<byte[]> pages);

	byte[] coverOf(String isbn);
}

/**
 * Its byte[] and List<byte[]> properties must read back as byte arrays, not as lists of bytes.
 */
class Book {
	private byte[] photo;
	private List<byte[]> pages;
	public byte[] getPhoto() { return photo; }
	public void setPhoto(byte[] photo) { this.photo = photo; }
	public List<byte[]> getPages() { return pages; }
	public void setPages(List<byte[]> pages) { this.pages = pages; }
}

/**
 * Its only property has the class's own type, so the schema for TreeNode refers to itself.
 */
class TreeNode {
	private TreeNode parent;
	public TreeNode getParent() { return parent; }
	public void setParent(TreeNode parent) { this.parent = parent; }
}
