/*
 * Renders an XML schema for a Java class taken from the env into the package directory under
 * java2xsd.basedir, using ws/xsd.vm. Unless force is set, generation is skipped when the schema
 * already exists on either class loader or under the base directory. With cascade on, each
 * imported namespace whose location maps to a class is generated by a new XSDGenerator, and a set
 * of visited classes is shared across the whole cascade. Messages from all levels are joined into
 * the env's retMsg.
 */
package nc.uap.ws.gen.generator;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

import nc.bs.gen.generator.GenerateException;
import nc.bs.gen.template.TemplateManager;
import nc.bs.gen.util.LoggerUtil;
import nc.uap.ws.gen.core.GenEnv;
import nc.uap.ws.gen.model.xsd.Namespace;
import nc.uap.ws.gen.model.xsd.XmlSchemaDefinition;
import nc.uap.ws.gen.parser.Enum2XSDParser;
import nc.uap.ws.gen.parser.IParser;
import nc.uap.ws.gen.parser.Java2XSDParser;
import nc.uap.ws.gen.util.NamespaceUtil;

import org.apache.velocity.Template;
import org.apache.velocity.VelocityContext;

/**
 * 生成javabean对应的xsd
 */
public class XSDGenerator extends AbstractGenerator {
	/**
	 * Set by generate before newParser and getDestFile, which both read it.
	 */
	private Class pojo = null;

	private String savedir = null;

	public XSDGenerator() {
		super.init();
	}

	public void generate(GenEnv env)
			throws GenerateException {
		pojo = (Class) env.getObject("java2xsd.bean");
		savedir = env.getProperty("java2xsd.basedir");

		StringBuilder ret = new StringBuilder();
		// On this early return retMsg holds only this one line.
		if (!env.isForce() && resourceExisted(env, getLocation(pojo))) {
			LoggerUtil.log.debug("xsd for class: "+pojo.getName()+" already existed");
			env.setProperty("retMsg", "xsd for class: "+pojo.getName()+" already existed");
			return;
		}

		IParser parser = newParser(env);
		VelocityContext vc = new VelocityContext();

		XmlSchemaDefinition definition = (XmlSchemaDefinition) parser.parse();

		vc.put("vmObject", definition);
		File destFile = getDestFile(env);

		this.persistencer.write(this.newTemplate(), vc, destFile);
		LoggerUtil.log.debug("Generate : "+destFile.getAbsolutePath());
		ret.append("Generate : "+destFile.getName()+"\n");
		if (env.isCascade()) {
			// No existence check here; each child generate makes its own. Classes already handled
			// in this cascade are skipped.
			Set visited = (Set) env.getObject("java2xsd.visited");
			// Only the root call finds no set; it seeds one with its own class and passes that
			// same object to every child env, so all levels add to one set.
			if (visited == null) {
				visited = new HashSet();
				visited.add(pojo);
			}
			for (Namespace ns : definition.getImportNamespace()) {
				String location = ns.getLocation();
				Class clazz = NamespaceUtil.getClassFromXSDLocation(location);
				// add returns false for a class already visited; a location that maps to no class
				// is skipped as well.
				if (clazz == null || !visited.add(clazz)) {
					continue;
				}

				XSDGenerator gen = new XSDGenerator();
				GenEnv newEnv = new GenEnv();
				newEnv.saveObject("java2xsd.bean", clazz);
				newEnv.saveObject("java2xsd.visited", visited);
				newEnv.setProperty("java2xsd.basedir", env.getProperty("java2xsd.basedir"));
				newEnv.setCascade(env.isCascade());
				newEnv.setForce(env.isForce());

				gen.generate(newEnv);

				ret.append(newEnv.getProperty("retMsg"));
			}
		}

		env.setProperty("retMsg", ret.toString());
	}

	/**
	 * 推断XSD的资源路径
	 */
	private String getLocation(Class c) {
		String relative = NamespaceUtil.getPackageLocation(c);
		String filename = c.getSimpleName() + ".xsd";

		if (!relative.endsWith("/")) {
			relative += "/";
		}
		return relative + filename;
	}

	/**
	 * 获取生成的目标文件
	 */
	protected File getDestFile(GenEnv env) {
		String relative = NamespaceUtil.getPackageLocation(pojo);
		String filename = pojo.getSimpleName() + ".xsd";

		return new File(new File(savedir, relative), filename);
	}

	/**
	 * 按枚举或javaBean选择处理器
	 */
	@Override
	protected IParser newParser(GenEnv env) {
		// No parser is returned when no class has been set.
		if (pojo == null) {
			return null;
		}

		// Enums get their own parser; any other class goes to Java2XSDParser.
		if (Enum.class.isAssignableFrom(pojo)) {
			return new Enum2XSDParser(pojo);

		}

		return new Java2XSDParser(pojo);
	}

	@Override
	protected Template newTemplate() {
		Template tpl = null;

		tpl = TemplateManager.getInstance().createTemplate("ws/xsd.vm");
		return tpl;
	}

	/**
	 * 判断相应资源是否已存在于类加载器或基准目录中
	 */
	private boolean resourceExisted(GenEnv env, String location) {
		// 去掉location中可能得"/"
		if (location.startsWith("/")) {
			// Class loader resource names take no leading slash, hence the strip; the location is
			// then tried on the context loader, the loader of AbstractGenerator, and finally as a
			// file under java2xsd.basedir.
			location = location.substring(1);
		}

		// 从线程classLoader里查找
		ClassLoader currentClassLoader = Thread.currentThread().getContextClassLoader();
		if (currentClassLoader != null && currentClassLoader.getResource(location) != null) {
			return true;
		}

		// 从本类加载器classLoader里查找
		currentClassLoader = AbstractGenerator.class.getClassLoader();
		if (currentClassLoader.getResource(location) != null) {
			return true;
		}

		// 从基准目录中查找
		File f = new File(env.getProperty("java2xsd.basedir"), location);
		if (f.exists()) {
			return true;
		}
		return false;
	}

}
