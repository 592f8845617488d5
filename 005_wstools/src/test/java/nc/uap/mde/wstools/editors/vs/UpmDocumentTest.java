package nc.uap.mde.wstools.editors.vs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import nc.uap.mde.wstools.model.ncmodule.Module;
import nc.uap.mde.wstools.model.ncmodule.NCComponent;
import nc.uap.mde.wstools.model.ncmodule.Property;
import nc.uap.mde.wstools.model.ncmodule.Ref;

import org.junit.Before;
import org.junit.Test;

/** The visual page's edits, written into the upm text, parse back into the same model. */
public class UpmDocumentTest {

	private static final String UPM = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<module name=\"demo\">\n\t<public>\n"
			+ "\t\t<component name=\"hello\" remote=\"true\">\n"
			+ "\t\t\t<interface>nc.itf.demo.IHello</interface>\n"
			+ "\t\t\t<implementation>nc.impl.demo.HelloImpl</implementation>\n"
			+ "\t\t\t<extension class=\"nc.uap.ws.deploy.OxbWSExtensionProcessor\">\n"
			+ "\t\t\t\t<wsdl>/nc/itf/demo/IHello.wsdl</wsdl>\n\t\t\t</extension>\n"
			+ "\t\t</component>\n\t</public>\n\t<private>\n"
			+ "\t\t<component name=\"inner\">\n\t\t\t<implementation>demo.Inner</implementation>\n"
			+ "\t\t</component>\n\t</private>\n</module>\n";

	private UpmDocument doc;
	private Module module;

	@Before
	public void setUp() throws Exception {
		doc = new UpmDocument();
		doc.set(UPM);
		parse();
	}

	private void parse() throws Exception {
		module = new UpmDocumentBuilder().buildUpmDocument(doc);
	}

	@Test
	public void componentEditsParseBack() throws Exception {
		NCComponent hello = module.get(0);
		doc.replaceComponentAttribute(hello, "singleton", "true");
		doc.replaceComponentAttribute(hello, "remote", "");
		doc.modifyInterfaces(hello, Arrays.asList("nc.itf.demo.IHello@1.0", "nc.itf.demo.IHi"));
		doc.modifyImplementation(hello, "nc.impl.demo.Hello2");
		parse();
		hello = module.get(0);
		assertEquals("true", hello.getIsSingleton());
		assertNull(hello.getIsRemote());
		assertEquals(Arrays.asList("nc.itf.demo.IHello@1.0", "nc.itf.demo.IHi"), hello.getIntfList());
		assertEquals("nc.impl.demo.Hello2", hello.getImplementation());
		// the extension's content is kept as written
		assertTrue(doc.get().contains("<wsdl>/nc/itf/demo/IHello.wsdl</wsdl>"));

		doc.replaceModuleAttribute("name", "demo2");
		NCComponent inner = module.get(1);
		doc.replaceComponentAttribute(inner, "description", "a < b");
		parse();
		assertEquals("demo2", module.getName());
		assertEquals("a < b", module.getPrivateComponents().get(0).getDescription());
		assertEquals("nc.impl.demo.Hello2", module.get(0).getImplementation());
	}

	@Test
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public void constructAndPropertiesParseBack() throws Exception {
		Map map = new LinkedHashMap();
		map.put("k", "v");
		List construct = new ArrayList(Arrays.asList("1", new Ref("dataSource"),
				new ArrayList(Arrays.asList("a", "b")), map));
		doc.modifyConstruct(module.get(1), construct);
		Property<Object> p = new Property<Object>();
		p.setName("timeout");
		p.setValue("30");
		Property<Object> q = new Property<Object>();
		q.setName("peer");
		q.setValue(new Ref("hello"));
		doc.modifyPropertys(module.get(1), Arrays.<Property> asList(p, q));
		parse();

		NCComponent inner = module.getPrivateComponents().get(0);
		assertEquals("demo.Inner", inner.getImplementation());
		assertEquals(4, inner.getFactory().getParms().size());
		assertEquals("1", inner.getFactory().getParms().get(0).getValue());
		assertEquals("dataSource", ((Ref) inner.getFactory().getParms().get(1).getValue()).getRef());
		assertEquals(Arrays.asList("a", "b"), inner.getFactory().getParms().get(2).getValue());
		assertEquals("v", ((Map) inner.getFactory().getParms().get(3).getValue()).get("k"));
		assertEquals(2, inner.getPropertys().size());
		assertEquals("timeout", inner.getPropertys().get(0).getName());
		assertEquals("30", inner.getPropertys().get(0).getValue());
		assertEquals("hello", ((Ref) inner.getPropertys().get(1).getValue()).getRef());

		// an empty list removes the construct again
		doc.modifyConstruct(module.get(1), new ArrayList());
		parse();
		assertNull(module.get(1).getFactory());
		assertEquals(2, module.get(1).getPropertys().size());
	}

	@Test
	public void addModifyAndDeleteComponents() throws Exception {
		NCComponent c = new NCComponent();
		c.setName("added");
		c.setIsSingleton("false");
		c.setIsSupportAlias("true");
		c.getIntfList().add("nc.itf.demo.IAdded");
		doc.addComponent(true, c);
		parse();
		assertEquals(2, module.getPublicComponents().size());
		NCComponent added = module.getPublicComponents().get(1);
		// the flags the editor writes are the ones the readers take
		assertEquals("false", added.getIsSingleton());
		assertEquals("true", added.getIsSupportAlias());

		doc.modifyComponent(added, "<component name=\"renamed\"><implementation>demo.R</implementation></component>");
		parse();
		assertEquals("renamed", module.get(1).getName());
		assertEquals("<component name=\"renamed\"><implementation>demo.R</implementation></component>",
				doc.getComponentText(module.get(1)));

		doc.deleteComponent(module.get(0));
		parse();
		assertEquals(1, module.getPublicComponents().size());
		assertEquals("renamed", module.get(0).getName());
		assertEquals("inner", module.get(1).getName());

		doc.addComponent(false);
		parse();
		assertEquals(2, module.getPrivateComponents().size());
	}

	@Test
	public void selfClosingComponentIsEditedInPlace() throws Exception {
		doc.set(UPM.replace("\t\t<component name=\"inner\">\n\t\t\t<implementation>demo.Inner</implementation>\n\t\t</component>",
				"\t\t<component name=\"bare\"/>\n\t\t<component name=\"inner\">\n\t\t</component>"));
		parse();
		doc.modifyImplementation(module.getPrivateComponents().get(0), "demo.Bare");
		parse();
		assertEquals("demo.Bare", module.getPrivateComponents().get(0).getImplementation());
		assertNull(module.getPrivateComponents().get(1).getImplementation());
	}

	@Test
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public void emptyConstructorValueParsesBack() throws Exception {
		doc.modifyConstruct(module.get(1), new ArrayList(Arrays.asList("", "b")));
		parse();
		assertEquals(2, module.get(1).getFactory().getParms().size());
		assertEquals("", module.get(1).getFactory().getParms().get(0).getValue());
	}
}
