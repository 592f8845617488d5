/*
 * Renders a WSDL for a service interface class taken from the env, through Java2WSDLParser and
 * ws/wsdl.vm, into the package directory under sei2wsdl.basedir. Unless force is set, generation
 * is skipped when the WSDL already exists on either class loader or under the base directory. With
 * cascade on, each imported schema namespace whose location maps back to a class is handed to a
 * new XSDGenerator. The generator keeps per-call state in fields, so generate sets them before
 * newParser and getDestFile read them.
 */
package nc.uap.ws.gen.generator;

import java.io.File;

import nc.bs.gen.generator.GenerateException;
import nc.bs.gen.template.TemplateManager;
import nc.bs.gen.util.LoggerUtil;
import nc.uap.ws.gen.core.GenEnv;
import nc.uap.ws.gen.model.wsdl.WsdlDefinition;
import nc.uap.ws.gen.model.xsd.Namespace;
import nc.uap.ws.gen.parser.IParser;
import nc.uap.ws.gen.parser.Java2WSDLParser;
import nc.uap.ws.gen.util.NamespaceUtil;

import org.apache.velocity.Template;
import org.apache.velocity.VelocityContext;

/**
 * 根据服务接口生成wsdl
 */
public class WSDLGenerator extends AbstractGenerator {
	private Class sei = null;

	private String dir = null;

	public WSDLGenerator() {
		super.init();
	}

	public void generate(GenEnv env)
			throws GenerateException {
		StringBuilder ret = new StringBuilder();

		sei = (Class) env.getObject("sei2wsdl.sei");
		dir = env.getProperty("sei2wsdl.basedir");

		// On this early return retMsg holds only this one line, with no trailing newline.
		if (!env.isForce() && this.resourceExisted(env, getLocation(sei))) {
			LoggerUtil.log.debug("wsdl for service: "+sei.getName()+" already existed");
			env.setProperty("retMsg", "wsdl for service: "+sei.getName()+" already existed");
			return;
		}

		IParser parser = newParser(env);
		VelocityContext vc = new VelocityContext();

		WsdlDefinition definition = (WsdlDefinition) parser.parse();

		vc.put("vmObject", definition);
		File destFile = getDestFile(env);

		this.persistencer.write(this.newTemplate(), vc, destFile);
		LoggerUtil.log.debug("Generate wsdl "+destFile.getAbsolutePath());
		ret.append("Generate : "+destFile.getName()+"\n");

		if (env.isCascade()) {
			for (Namespace ns : definition.getSchemaInfo().getImportNamespace()) {
				String location = ns.getLocation();
				// Existence is checked before the class lookup, so a schema that is already
				// present is reported even if it maps to no class.
				if (resourceExisted(env, location) && !env.isForce()) {
					LoggerUtil.log.debug("xsd: "+location+" already existed");
					ret.append("xsd: "+location+" already existed");

					continue;
				}

				Class clazz = NamespaceUtil.getClassFromXSDLocation(location);
				if (clazz == null) {
					continue;
				}

				XSDGenerator gen = new XSDGenerator();
				GenEnv newEnv = new GenEnv();
				newEnv.saveObject("java2xsd.bean", clazz);
				newEnv.setCascade(env.isCascade());
				newEnv.setForce(env.isForce());

				newEnv.setProperty("java2xsd.basedir", env.getProperty("sei2wsdl.basedir"));
				gen.generate(newEnv);

				ret.append(newEnv.getProperty("retMsg"));
			}
		}

		env.setProperty("retMsg", ret.toString());
	}

	/**
	 * Builds the resource name for the existence check and forces a slash between directory and
	 * file name; getDestFile builds the same relative path, but under the base directory.
	 */
	private String getLocation(Class c) {
		String relative = NamespaceUtil.getPackageLocation(c);
		String filename = c.getSimpleName() + ".wsdl";

		if (!relative.endsWith("/")) {
			relative += "/";
		}

		return relative + filename;
	}

	private File getDestFile(GenEnv env) {
		String relative = NamespaceUtil.getPackageLocation(sei);
		String filename = sei.getSimpleName() + ".wsdl";

		return new File(new File(dir, relative), filename);
	}

	@Override
	protected IParser newParser(GenEnv env) {
		return new Java2WSDLParser(sei);
	}

	@Override
	protected Template newTemplate() {
		Template tpl = null;

		tpl = TemplateManager.getInstance().createTemplate("ws/wsdl.vm");

		return tpl;
	}

	/**
	 * 判断相应资源是否已存在于类加载器或基准目录中
	 */
	private boolean resourceExisted(GenEnv env, String location) {
		// 去掉location中可能得"/"
		if (location.startsWith("/")) {
			// Class loader resource names take no leading slash, so one is removed before both the
			// lookups and the file check.
			location = location.substring(1);
		}

		// 从线程classLoader里查找
		ClassLoader currentClassLoader = Thread.currentThread().getContextClassLoader();
		// The context loader may be null; the loader of AbstractGenerator is tried next, then the
		// base directory.
		if (currentClassLoader != null && currentClassLoader.getResource(location) != null) {
			return true;
		}

		// 从本类加载器classLoader里查找
		currentClassLoader = AbstractGenerator.class.getClassLoader();
		if (currentClassLoader.getResource(location) != null) {
			return true;
		}

		// 从基准目录中查找
		File f = new File(env.getProperty("sei2wsdl.basedir"), location);
		if (f.exists()) {
			return true;
		}
		return false;
	}

}
