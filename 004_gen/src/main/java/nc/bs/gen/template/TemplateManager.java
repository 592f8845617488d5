/*
 * Configures Velocity to load templates from the classpath, then turns template names into
 * Template objects. The first getInstance call does the engine setup, so every createTemplate call
 * runs on an initialised engine. Failures at either stage are rethrown as RuntimeException.
 */
package nc.bs.gen.template;

import nc.bs.logging.Log;

import org.apache.velocity.Template;
import org.apache.velocity.app.Velocity;

public class TemplateManager {

	private static TemplateManager templateManager;

	private static Log log = Log.getInstance(TemplateManager.class);

	private TemplateManager() {
		// Registers a loader named "classpath"; the next property is keyed by that name and picks
		// the classpath loader class.
		Velocity.addProperty(Velocity.RESOURCE_LOADER, "classpath");
		Velocity.setProperty("classpath.resource.loader.class",
				"org.apache.velocity.runtime.resource.loader.ClasspathResourceLoader");

		try {
			// 初始化和配置
			Velocity.init();
		} catch (Exception e) {
			log.error("Error occurs when init Velocity", e);
			throw new RuntimeException("velocity init error", e);
		}
	}

	public static TemplateManager getInstance() {
		if (templateManager == null)
			templateManager = new TemplateManager();
		return templateManager;
	}

	/**
	 * For example, "ejb3bean.vm" is looked up as "template/ejb3bean.vm".
	 */
	public Template createTemplate(String templateName) {
		try {
			return Velocity
					.getTemplate(ITemplateFiles.TEMPLATE_DIRECTORY + templateName);
		} catch (Exception e) {
			throw new RuntimeException("get template:" + templateName
					+ " error", e);
		}
	}
}
