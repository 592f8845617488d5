/*
 * Exercises the parser, graph checker, EJB name resolution and type-code check directly, without
 * the command line. parse builds a parser at a given unit level and reads one module from the
 * rules resource folder; ejb takes the first module of the result and looks up an EJB by name;
 * graph assembles a one-EJB graph by hand for GraphChecker.
 */
package nc.bs.gen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.util.Arrays;

import nc.bs.gen.generator.GenerateException;
import nc.bs.gen.generator.GeneratorFactory;
import nc.bs.gen.meta.BSClassMeta;
import nc.bs.gen.meta.BSComponentMeta;
import nc.bs.gen.meta.BSEjbMeta;
import nc.bs.gen.meta.BSGraphMeta;
import nc.bs.gen.meta.BSModuleMeta;
import nc.bs.gen.parser.EjbNameSolver;
import nc.bs.gen.parser.GraphChecker;
import nc.bs.gen.parser.ParserFactory;
import nc.bs.gen.util.LoggerUtil;
import nc.bs.logging.Level;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The parsing, checking and type rules the command line rests on.
 */
public class ParseRulesTest {

	@BeforeClass
	public static void quiet() {
		LoggerUtil.setLevel(Level.FATAL);
	}

	private BSGraphMeta parse(String level, String module) throws Exception {
		CompilerProperties cp = new CompilerProperties();
		cp.setUnitLevel(level);
		// The rules folder must be a directory on the test classpath; turning its URI into a File
		// fails if it sits inside a jar.
		File rules = new File(getClass().getResource("/rules").toURI());
		return ParserFactory.getInstance().createParser(cp, getClass().getClassLoader()).parse(rules,
				new String[] { module });
	}

	private static BSEjbMeta ejb(BSGraphMeta graph, String name) {
		// Assumes the graph has at least one module, since iterator().next() throws on an empty
		// graph.
		return graph.getChildren().iterator().next().getChild(name);
	}

	@Test
	public void ejbNames() {
		EjbNameSolver s = new EjbNameSolver();
		// helloService with CMT becomes nc.gejb.demo.cmt.HelloService, while a full name such as
		// nc.b.Foo is kept as is.
		assertEquals("nc.gejb.demo.cmt.HelloService", s.resolve("demo", "helloService", "CMT"));
		assertEquals("nc.b.Foo", s.resolve("demo", "nc.b.Foo", "BMT"));
		// a dot at index 1 does not make a full name
		assertEquals("nc.gejb.demo.bmt.X.Foo", s.resolve("demo", "x.Foo", "Bmt"));
	}

	@Test
	public void componentWithUnknownTxIsLeftOut() throws Exception {
		BSEjbMeta ejb = ejb(parse("strict", "tx"), "nc.gejb.tx.bmt.Tx");
		assertEquals(1, ejb.getChildren().size());
		assertEquals("Hello", ejb.getChildren().iterator().next().getName());
	}

	@Test
	public void proxyRefNamingNoOwnInterfaceFailsTheFile() throws Exception {
		// At module level one bad file empties the whole module; at file level only that file's
		// EJB loses its components.
		assertTrue(parse("module", "badproxy").getChildren().isEmpty());
		BSGraphMeta graph = parse("file", "badproxy");
		assertEquals(1, ejb(graph, "nc.gejb.badproxy.cmt.Badproxy").getChildren().size());
		assertTrue(ejb(graph, "nc.impl.demo.BadProxy").getChildren().isEmpty());
	}

	@Test
	public void duplicateEjbNameInModuleFileFailsIt() throws Exception {
		assertTrue(parse("strict", "dup").getChildren().isEmpty());
	}

	@Test
	public void graphCheckerRejectsInterfaceReachedTwiceInOneEjb() throws Throwable {
		ClassLoader loader = getClass().getClassLoader();
		// List extends Collection, so both components reach Collection within one EJB and the
		// check fails; Runnable shares nothing with List.
		assertFalse(GraphChecker.checkGraph(graph(java.util.List.class, java.util.Collection.class), loader));
		assertTrue(GraphChecker.checkGraph(graph(java.util.List.class, Runnable.class), loader));
	}

	private static BSGraphMeta graph(Class<?>... itfs) {
		BSGraphMeta graph = new BSGraphMeta();
		BSModuleMeta module = new BSModuleMeta("m");
		BSEjbMeta ejb = new BSEjbMeta();
		ejb.setName("nc.gejb.m.cmt.M");
		for (Class<?> itf : itfs) {
			BSComponentMeta c = new BSComponentMeta(itf.getSimpleName(), "CMT");
			c.addChild(new BSClassMeta(itf.getName()));
			ejb.addChild(c);
		}
		module.addChild(ejb);
		graph.addChild(module);
		return graph;
	}

	@Test
	public void typeCodeTheVersionLacksIsRejected() throws Exception {
		CompilerProperties cp = new CompilerProperties();
		cp.setVersion("NC6X");
		cp.setNcHome(new File("target").getAbsolutePath());
		// Code 9 is one that NC6X lacks, and an empty graph is enough because the type check is
		// what fails.
		cp.setGenTypes(Arrays.asList(9));
		try {
			GeneratorFactory.getInstance().getGenerator(cp).generate(new BSGraphMeta());
			fail();
		} catch (GenerateException e) {
			assertEquals("Current version has not this type", e.getMessage());
		}
	}
}
