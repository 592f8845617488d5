/*
 * Command-line entry point that fills a CompilerProperties from option/value pairs, parses the
 * module tree under the modules home into a BSGraphMeta, checks that graph, and passes it to the
 * generator the factory picks from the properties. A parse failure is only recorded with
 * setParseSuccess(false), and the run goes on. A failed check or a failed generation ends the run
 * with a RuntimeException.
 */
package nc.bs.gen.cmd;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;

import nc.bs.gen.CompilerProperties;
import nc.bs.gen.generator.GeneratorFactory;
import nc.bs.gen.meta.BSGraphMeta;
import nc.bs.gen.parser.GraphChecker;
import nc.bs.gen.parser.IParser;
import nc.bs.gen.parser.ParserFactory;

public class CodegenMain {

	public static void main(String[] args) {
		CompilerProperties cp = new CompilerProperties();
		String[] modules = null;
		String[] files = null;
		// arguments come in option/value pairs
		for (int i = 0; i < args.length; i += 2) {
			// An option given last with no value makes args[i + 1] throw
			// ArrayIndexOutOfBoundsException. Options that match no branch are skipped together
			// with their value.
			if (args[i].equalsIgnoreCase("-d")) {
				cp.setDestdir(args[i + 1]);
			} else if (args[i].equalsIgnoreCase("-mh")) {
				cp.setModulesHome(args[i + 1]);
			} else if (args[i].equalsIgnoreCase("-nh")) {
				cp.setNcHome(args[i + 1]);
			} else if (args[i].equalsIgnoreCase("-v")) {
				cp.setVersion(args[i + 1]);
			} else if (args[i].equalsIgnoreCase("-l")) {
				cp.setUnitLevel(args[i + 1]);
			} else if (args[i].equalsIgnoreCase("-m")) {
				// Module names are comma-separated. When -m is absent, modules stays null and is
				// passed to parse as null.
				modules = args[i + 1].split(",");
			} else if (args[i].equalsIgnoreCase("-gui")) {
				// Any value other than "true", in any case, turns the flag off; -t and -i work the
				// same way.
				if (args[i + 1].equalsIgnoreCase("true")) {
					cp.setGuiMode(true);
				} else {
					cp.setGuiMode(false);
				}
			} else if (args[i].equalsIgnoreCase("-t")) {
				if (args[i + 1].equalsIgnoreCase("true")) {
					cp.setMultiThread(true);
				} else {
					cp.setMultiThread(false);
				}
			} else if (args[i].equalsIgnoreCase("-i")) {
				if (args[i + 1].equalsIgnoreCase("true")) {
					cp.setIncremental(true);
				} else {
					cp.setIncremental(false);
				}
			} else if (args[i].equalsIgnoreCase("-gt")) {
				// Each code must be an integer or parseInt throws; for example "-gt 1,8" yields
				// the list [1, 8].
				String[] temp = args[i + 1].split(",");
				Collection<Integer> coll = new ArrayList<Integer>();
				for (int j = 0; j < temp.length; j++) {
					coll.add(Integer.parseInt(temp[j]));
				}
				cp.setGenTypes(coll);
			} else if (args[i].equalsIgnoreCase("-f")) {
				files = args[i + 1].split(",");
				// The names go into a set, so a file named twice is kept once.
				HashSet<String> coll = new HashSet<String>();
				for (String s : files) {
					coll.add(s);
				}
				cp.setParseFiles(coll);
			}
		}
		// The graph starts empty, so the check and the generator still receive an object if
		// parsing throws.
		BSGraphMeta graphMeta = new BSGraphMeta();
		IParser parser = null;
		try {
			parser = ParserFactory.getInstance().createParser(cp,Thread.currentThread().getContextClassLoader());					
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			graphMeta = parser.parse(new File(cp.getModulesHome()), modules);
		} catch (Exception e) {
			cp.setParseSuccess(false);
			e.printStackTrace();
		}
		try {
			GraphChecker.checkGraph(graphMeta, Thread.currentThread()
					.getContextClassLoader());
		} catch (Throwable e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}

		try {
			GeneratorFactory.getInstance().getGenerator(cp).generate(graphMeta);
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}

	}

}
