/*
 * Turns an XML schema type, named by a QName in the env, into a Java bean source under the source
 * directory by rendering ws/bean.vm. With cascade on, generate runs a new BeanGenerator for each
 * bean the parsed definition references, and skips QNames already in a set shared through the env.
 * Messages from all levels are joined into the env's retMsg property.
 */
package nc.uap.ws.gen.generator;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

import javax.xml.namespace.QName;

import nc.bs.gen.generator.GenerateException;
import nc.bs.gen.template.TemplateManager;
import nc.bs.gen.util.LoggerUtil;
import nc.uap.ws.gen.core.GenEnv;
import nc.uap.ws.gen.model.bean.BeanDefinition;
import nc.uap.ws.gen.parser.IParser;
import nc.uap.ws.gen.parser.XSD2JavaParser;

import org.apache.velocity.Template;
import org.apache.velocity.VelocityContext;

/**
 * 根据namespace和类型的QName生成bean
 * 以文件路径"/"为基准来生成bean的定义
 *
 */
public class BeanGenerator extends AbstractGenerator {

	public BeanGenerator() {
		super.init();
	}

	public void generate(GenEnv env)throws GenerateException {
		StringBuilder ret = new StringBuilder();

		IParser parser = newParser(env);
		VelocityContext vc = new VelocityContext();

		BeanDefinition definition = (BeanDefinition) parser.parse();

		vc.put("vmObject", definition);
		File destFile = getDestFile(env);

		// An existing file is kept unless force is set; either way a line is added to the result
		// message.
		if (destFile.exists() && !env.isForce()) {
			LoggerUtil.log.debug("BeanGenerator: "+destFile.getAbsolutePath()+" already exist!");
			ret.append("BeanGenerator: "+destFile.getName()+" already exist!\n");
		}else{
			this.persistencer.write(this.newTemplate(), vc, destFile);
			LoggerUtil.log.debug("BeanGenerator: generate bean " + destFile.getAbsolutePath());
			ret.append("Generate : "+destFile.getName()+"\n");
		}

		if (env.isCascade()) {
			@SuppressWarnings("unchecked")
			Set<QName> visited = (Set<QName>) env.getObject("xsd2java.visitedBeans");
			// Only the root call finds no set, so it seeds a new one with its own type; that same
			// set object then goes to every nested env.
			if (visited == null) {
				visited = new HashSet<QName>();
				visited.add((QName) env.getObject("xsd2java.typeqname"));
			}
			for (QName qn : definition.getCascadeBeanName()) {
				// add returns false for a QName already in the set, which stops repeats and cycles
				// between types that reference each other.
				if (!visited.add(qn)) {
					continue;
				}
				// Each referenced bean gets a fresh env carrying only the source dir, its type
				// QName, the schema repository, the set of beans already visited and the two
				// flags; its message is read back from that env after generate.
				GenEnv newEnv = new GenEnv();
				newEnv.saveObject("xsd2java.visitedBeans", visited);
				newEnv.setProperty("xsd2java.srcdir", env.getProperty("xsd2java.srcdir"));
				newEnv.saveObject("xsd2java.typeqname", qn);
				newEnv.saveObject("xsd2java.schemaRepo", env.getObject("xsd2java.schemaRepo"));

				newEnv.setCascade(env.isCascade());
				newEnv.setForce(env.isForce());

				BeanGenerator gen = new BeanGenerator();
				gen.generate(newEnv);

				ret.append(newEnv.getProperty("retMsg"));
			}
		}

		env.setProperty("retMsg", ret.toString());
	}

	/**
	 * 获取生成的目标文件
	 */
	protected File getDestFile(GenEnv env) {
		String baseDir = env.getProperty("xsd2java.srcdir");
		String path = null;

		// 两种选择xsd的方式，一是通过Bean全称，另一种是通过namespace
		// 目前支持第二种：通过namespace
		QName qName = (QName) env.getObject("xsd2java.typeqname");
		path = inferFilePathFromNamespace(qName.getNamespaceURI());

		return new File(new File(baseDir), path);
	}

	@Override
	protected IParser newParser(GenEnv env) {
		return new XSD2JavaParser(env);
	}

	@Override
	protected Template newTemplate() {
		Template tpl = null;

		tpl = TemplateManager.getInstance().createTemplate("ws/bean.vm");
		return tpl;
	}

	/**
	 * 用namespace推断bean的文件路径
	 */
	public static String inferFilePathFromNamespace(String namespace) {
		String[] tag = namespace.substring(7).split("[./]");
		StringBuilder sb = new StringBuilder("/");
		for (int i = tag.length - 2; i >= 0; i--) {
			sb.append(tag[i]).append("/");
		}
		return sb.append(tag[tag.length - 1]).append(".java").toString();
	}

	/**
	 * 用bean全称推断bean的文件路径
	 */
	public static String inferFilePahtFromBean(String bean) {
		// Every dot becomes a directory separator: "a.b.C" gives "/a/b/C.java", and a name with no
		// dot gives "/C.java".
		String[] tag = bean.split("[.]");
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < tag.length - 1; i++) {
			sb.append("/").append(tag[i]);
		}
		return sb.append("/").append(tag[tag.length - 1]).append(".java").toString();
	}

}
