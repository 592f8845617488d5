/*
 * Turns a WSDL, parsed by WSDL2InterfaceParser, into a Java service interface source under the
 * wsdl2sei.srcdir directory by rendering ws/sei.vm. With cascade on, each bean the interface
 * references is handed to a new BeanGenerator, and the messages of those generators are appended
 * to this one's retMsg.
 */
package nc.uap.ws.gen.generator;

import java.io.File;

import javax.xml.namespace.QName;

import nc.bs.gen.generator.GenerateException;
import nc.bs.gen.template.TemplateManager;
import nc.bs.gen.util.LoggerUtil;
import nc.uap.ws.gen.core.GenEnv;
import nc.uap.ws.gen.model.sei.SeiDefinition;
import nc.uap.ws.gen.parser.IParser;
import nc.uap.ws.gen.parser.WSDL2InterfaceParser;

import org.apache.velocity.Template;
import org.apache.velocity.VelocityContext;

/**
 * 根据wsdl生成服务接口(sei)
 */
public class InterfaceGenerator extends AbstractGenerator {

	public InterfaceGenerator() {
		init();
	}

	public void generate(GenEnv env)throws GenerateException {
		StringBuilder ret = new StringBuilder();

		IParser parser = newParser(env);
		VelocityContext vc = new VelocityContext();

		SeiDefinition definition = (SeiDefinition) parser.parse();

		vc.put("vmObject", definition);
		// The path comes from the parsed package and interface name, so parsing has to run before
		// it.
		File destFile = getDestFile(env, definition);

		if (destFile.exists() && !env.isForce()) {
			LoggerUtil.log.debug("InterfaceGenerator: "+destFile.getAbsolutePath()+" already exist!");
			ret.append("InterfaceGenerator: "+destFile.getName()+" already exist!\n");
		}else{
			this.persistencer.write(this.newTemplate(), vc, destFile);
			LoggerUtil.log.debug("InterfaceGenerator: generate sei " + destFile.getAbsolutePath());
			ret.append("Generate : "+destFile.getName()+"\n");
		}

		if (env.isCascade()) {
			// No visited set is passed, so each bean started here begins its own set.
			for (QName qn : definition.getCascadeBeanName()) {
				GenEnv newEnv = new GenEnv();
				newEnv.setCascade(env.isCascade());
				newEnv.setForce(env.isForce());
				// Beans go into the same source directory as the interface, copied under the key
				// that BeanGenerator reads.
				newEnv.setProperty("xsd2java.srcdir", env.getProperty("wsdl2sei.srcdir"));
				newEnv.saveObject("xsd2java.typeqname", qn);
				newEnv.saveObject("xsd2java.schemaRepo", env.getObject("xsd2java.schemaRepo"));

				BeanGenerator gen = new BeanGenerator();
				gen.generate(newEnv);

				// The child leaves its summary in its own env's retMsg, which is read back here.
				ret.append(newEnv.getProperty("retMsg"));
			}

		}

		env.setProperty("retMsg", ret.toString());
	}

	protected File getDestFile(GenEnv env, SeiDefinition defi) {
		String basedir = env.getProperty("wsdl2sei.srcdir");
		String seiBean = defi.getPackageName() + "." + defi.getName();
		String path = inferFilePahtFromSEI(seiBean);
		return new File(new File(basedir), path);
	}

	@Override
	protected IParser newParser(GenEnv env) {
		return new WSDL2InterfaceParser(env);
	}

	@Override
	protected Template newTemplate() {
		Template tpl = null;
		tpl = TemplateManager.getInstance().createTemplate("ws/sei.vm");
		return tpl;
	}

	/**
	 * 用bean全称推断sei的文件路径
	 */
	public static String inferFilePahtFromSEI(String bean) {
		// Same mapping as BeanGenerator.inferFilePahtFromBean: "p.q.Svc" becomes "/p/q/Svc.java".
		String[] tag = bean.split("[.]");
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < tag.length - 1; i++) {
			sb.append("/").append(tag[i]);
		}
		return sb.append("/").append(tag[tag.length - 1]).append(".java").toString();
	}

}
