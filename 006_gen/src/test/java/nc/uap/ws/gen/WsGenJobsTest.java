/*
 * Runs the generators on the sample classes. Java becomes WSDL and XSD, and those files are read
 * back with the WSDL and schema libraries, checked for validity, and turned into Java that must
 * compile. The setup writes all three files once into a shared temporary folder. It then makes
 * that folder a resource root of the context class loader, so root-relative locations such as
 * "/nc/uap/ws/gen/sample/Person.xsd" resolve. The loader captured at class load is restored after
 * all tests. compile is shared with GenRulesTest and fails the calling test when javac reports
 * errors.
 */
package nc.uap.ws.gen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.tools.JavaCompiler;
import javax.tools.ToolProvider;
import javax.wsdl.Definition;
import javax.wsdl.Message;
import javax.wsdl.Operation;
import javax.wsdl.PortType;
import javax.wsdl.factory.WSDLFactory;
import javax.xml.XMLConstants;
import javax.xml.namespace.QName;
import javax.xml.transform.Source;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.SchemaFactory;

import nc.uap.ws.gen.command.Java2Wsdl;
import nc.uap.ws.gen.command.Java2Xsd;
import nc.uap.ws.gen.core.GenEnv;
import nc.uap.ws.gen.generator.BeanGenerator;
import nc.uap.ws.gen.generator.InterfaceGenerator;
import nc.uap.ws.gen.generator.WSDLGenerator;
import nc.uap.ws.gen.model.xsd.BeanModel;
import nc.uap.ws.gen.sample.IPersonService;
import nc.uap.ws.gen.sample.Person;
import nc.uap.ws.resolver.CatalogRepo;
import nc.uap.ws.resolver.FwURIResolver;
import nc.uap.ws.resolver.FwWSDLLocator;
import nc.uap.ws.schema.SchemaRepo;

import org.apache.ws.commons.schema.XmlSchemaCollection;
import org.apache.ws.commons.schema.XmlSchemaComplexType;
import org.apache.ws.commons.schema.XmlSchemaElement;
import org.apache.ws.commons.schema.XmlSchemaSequence;
import org.apache.ws.commons.schema.XmlSchemaSimpleType;
import org.apache.ws.commons.schema.XmlSchemaSimpleTypeRestriction;
import org.apache.xml.resolver.Resolver;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The generators on the shipped sample: Java to WSDL and XSD, then back to Java.
 */
public class WsGenJobsTest {

	/**
	 * The sample package as a path. Replacing slashes with dots gives class names, and the same
	 * path is where files land under outdir.
	 */
	static final String SAMPLE = "nc/uap/ws/gen/sample/";

	static File out;

	/**
	 * Captured when the class loads, before generate replaces it, so both restore and the cascade
	 * test can switch back to it.
	 */
	static ClassLoader old = Thread.currentThread().getContextClassLoader();

	@BeforeClass
	public static void generate() throws Exception {
		out = Files.createTempDirectory("wsgen").toFile();
		String dir = out.getPath();
		// The -sei/-bean and -outdir flags come in different orders across calls, so the commands
		// must accept either order.
		assertTrue(Java2Wsdl.execute(new String[] { "-sei", SAMPLE.replace('/', '.') + "IPersonService", "-outdir", dir }));
		assertTrue(Java2Xsd.execute(new String[] { "-outdir", dir, "-bean", SAMPLE.replace('/', '.') + "Person" }));
		assertTrue(Java2Xsd.execute(new String[] { "-bean", SAMPLE.replace('/', '.') + "Gender", "-outdir", dir }));
		// as the wizards do: the generated files are resources of the context class loader
		Thread.currentThread().setContextClassLoader(new URLClassLoader(new URL[] { out.toURI().toURL() }, old));
	}

	@AfterClass
	public static void restore() {
		Thread.currentThread().setContextClassLoader(old);
	}

	@Test
	public void java2WsdlReadsBack() throws Exception {
		Definition def = WSDLFactory.newInstance().newWSDLReader().readWSDL(
				new FwWSDLLocator("/" + SAMPLE + "IPersonService.wsdl", new CatalogRepo()));
		String tns = "http://sample.gen.ws.uap.nc/IPersonService";
		assertEquals(tns, def.getTargetNamespace());
		// The port type is named after the interface's simple name with PortType appended.
		PortType pt = def.getPortType(new QName(tns, "IPersonServicePortType"));
		Operation op = pt.getOperation("findPerson", null, null);
		Message in = op.getInput().getMessage();
		// Input and output messages each have a single part called parameters. That part points to
		// an element in the target namespace named after the operation.
		assertNotNull("request part is named", in.getPart("parameters"));
		assertEquals(new QName(tns, "findPerson"), in.getPart("parameters").getElementName());
		assertNotNull(op.getOutput().getMessage().getPart("parameters"));
		// The thrown Exception becomes a fault whose part refers to the Exception element of the
		// nclang namespace.
		assertEquals(new QName("http://ws.uap.nc/lang", "Exception"),
				op.getFault("Exception").getMessage().getPart("Exception").getElementName());
		assertEquals(3, pt.getOperations().size());
		String text = new String(Files.readAllBytes(new File(out, SAMPLE + "IPersonService.wsdl").toPath()), "UTF-8");
		// findPerson and savePerson both throw Exception, yet the written text declares the
		// message once. split yields one more piece than there are matches, hence the minus one.
		assertEquals("one message for a fault thrown twice", 1, text.split("<wsdl:message name=\"Exception\"").length - 1);

		// Uses an empty catalog Resolver, so imports resolve through the class path or the base
		// uri only.
		SchemaRepo repo = new SchemaRepo(new XmlSchemaCollection(), new FwURIResolver(new Resolver()));
		repo.retriveXmlSchema(def);
		assertNotNull(repo.getElementByQName(new QName("http://ws.uap.nc/lang", "Exception")));
		XmlSchemaElement resp = repo.getElementByQName(new QName(tns, "listPersonsResponse"));
		XmlSchemaSequence seq = (XmlSchemaSequence) ((XmlSchemaComplexType) resp.getSchemaType()).getParticle();
		XmlSchemaElement ret = (XmlSchemaElement) seq.getItems().getItem(0);
		// maxOccurs "unbounded" reads back from the schema library as Long.MAX_VALUE. The list of
		// Person is a repeated element of a complex type.
		assertEquals(Long.MAX_VALUE, ret.getMaxOccurs());
		assertTrue(repo.getTypeByQName(ret.getSchemaTypeName()) instanceof XmlSchemaComplexType);
	}

	@Test
	public void wsdlGeneratorCascadesToImportedSchemas() throws Exception {
		File dir = new File(out, "cascade");
		GenEnv env = new GenEnv();
		env.saveObject(GenEnv.SEI2WSDL_SEICLASS, IPersonService.class);
		env.setProperty(GenEnv.SEI2WSDL_BASEDIR, dir.getPath());
		env.setCascade(true);
		// files already on the context class path are not written again, so leave out those above
		ClassLoader withOut = Thread.currentThread().getContextClassLoader();
		Thread.currentThread().setContextClassLoader(old);
		try {
			new WSDLGenerator().generate(env);
		} finally {
			Thread.currentThread().setContextClassLoader(withOut);
		}
		assertTrue(new File(dir, SAMPLE + "IPersonService.wsdl").isFile());
		assertTrue(new File(dir, SAMPLE + "Person.xsd").isFile());
		assertTrue(new File(dir, SAMPLE + "Gender.xsd").isFile());
		// lang.xsd is found on the generator's own class path, so the cascade does not copy it
		// out.
		assertFalse("the shipped nclang schema is not written", new File(dir, "nc/uap/ws/lang.xsd").exists());
	}

	@Test
	public void java2XsdReadsBackAndIsValid() throws Exception {
		SchemaRepo repo = new SchemaRepo(new XmlSchemaCollection(), new FwURIResolver(new Resolver()));
		repo.loadSchema("/" + SAMPLE + "Person.xsd");
		XmlSchemaComplexType person = (XmlSchemaComplexType) repo.getTypeByQName(new QName(
				"http://sample.gen.ws.uap.nc/Person", "Person"));
		// One sequence item per bean property: name, age, gender, tags and scores.
		assertEquals(5, ((XmlSchemaSequence) person.getParticle()).getItems().getCount());
		// Besides the type, the schema declares a global element with the same QName.
		assertNotNull(repo.getElementByQName(person.getQName()));
		// the enum became a simpleType with one enumeration per constant
		XmlSchemaSimpleType gender = (XmlSchemaSimpleType) repo.getTypeByQName(new QName(
				"http://sample.gen.ws.uap.nc/Gender", "Gender"));
		// MALE and FEMALE give two enumeration facets.
		assertEquals(2, ((XmlSchemaSimpleTypeRestriction) gender.getContent()).getFacets().getCount());

		// The JDK schema factory compiles both files together and throws on invalid schema, so
		// this line is the validity check.
		SchemaFactory sf = SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI);
		sf.newSchema(new Source[] { new StreamSource(new File(out, SAMPLE + "Gender.xsd")),
				new StreamSource(new File(out, SAMPLE + "Person.xsd")) });
	}

	@Test
	public void interfaceGeneratorWritesCompilableSei() throws Exception {
		File src = new File(out, "sei");
		GenEnv env = new GenEnv();
		env.setProperty(GenEnv.WSDL2SEI_WSDLPATH, "/" + SAMPLE + "IPersonService.wsdl");
		env.setProperty(GenEnv.WSDL2SEI_SRCDIR, src.getPath());
		env.setCascade(true);
		// Cascade makes the generator also write Person and Gender beside the interface.
		env.setForce(true);
		new InterfaceGenerator().generate(env);
		String sei = new String(Files.readAllBytes(new File(src, SAMPLE + "IPersonService.java").toPath()), "UTF-8");
		assertTrue(sei, sei.contains("Person findPerson(String string) throws Exception;"));
		// The int parameter is named int_, since the bare name int would be a Java keyword.
		assertTrue(sei, sei.contains("List<Person> listPersons(Gender gender,int int_)"));
		assertTrue(sei, sei.contains("void savePerson(Person person) throws Exception;"));
		assertTrue(new File(src, SAMPLE + "Person.java").exists());
		assertTrue(new File(src, SAMPLE + "Gender.java").exists());
		compile(src);
	}

	@Test
	public void beanGeneratorWritesBeanOfSameProperties() throws Exception {
		File src = new File(out, "bean");
		GenEnv env = new GenEnv();
		env.setProperty(GenEnv.XSD2JAVA_SRCDIR, src.getPath());
		env.setProperty(GenEnv.XSD2JAVA_XSDPATH, "/" + SAMPLE + "Person.xsd");
		env.saveObject(GenEnv.XSD2JAVA_TYPEQNAME, new QName("http://sample.gen.ws.uap.nc/Person", "Person"));
		new BeanGenerator().generate(env);
		File classes = compile(src);
		// The generated classes come first in the URL list and the parent is the platform loader,
		// not the application one. loadClass therefore finds the generated Person and not the one
		// on the test class path, while main still supplies anything else the generated code
		// needs.
		URL main = Person.class.getProtectionDomain().getCodeSource().getLocation();
		ClassLoader cl = new URLClassLoader(new URL[] { classes.toURI().toURL(), main },
				ClassLoader.getPlatformClassLoader());
		Class bean = cl.loadClass(Person.class.getName());
		// The two Person classes come from different loaders, so their property types are compared
		// by class name.
		assertEquals(names(new BeanModel(Person.class).getInfoMap()), names(new BeanModel(bean).getInfoMap()));
	}

	/**
	 * Turns a property-to-class map into a sorted map of names, so two maps compare regardless of
	 * order or loader.
	 */
	private static Map<String, String> names(Map<String, Class> info) {
		Map<String, String> m = new TreeMap<String, String>();
		for (Map.Entry<String, Class> e : info.entrySet()) {
			m.put(e.getKey(), e.getValue().getName());
		}
		return m;
	}

	/**
	 * Compiles every .java under src with the running JDK's compiler against the test class path
	 * and returns the output folder. This needs a JDK, since getSystemJavaCompiler gives null on a
	 * bare runtime.
	 */
	static File compile(File src) throws Exception {
		List<String> args = new ArrayList<String>();
		// A sibling folder: for out/sei the classes go to out/sei-classes.
		File classes = new File(src.getParentFile(), src.getName() + "-classes");
		args.add("-d");
		args.add(classes.getPath());
		args.add("-cp");
		args.add(System.getProperty("java.class.path"));
		Files.walk(src.toPath()).filter(p -> p.toString().endsWith(".java")).forEach(p -> args.add(p.toString()));
		JavaCompiler javac = ToolProvider.getSystemJavaCompiler();
		// A non-zero exit fails the calling test; compiler messages go to the standard streams.
		assertEquals("generated java compiles", 0, javac.run(null, null, null, args.toArray(new String[0])));
		return classes;
	}
}
