/*
 * Declares the two ways generated output reaches a file: a ready text buffer, or a Velocity
 * template merged with its context.
 */
package nc.bs.gen.persistence;

import java.io.File;

import org.apache.velocity.Template;
import org.apache.velocity.VelocityContext;

public interface IPersistencer {

	/**
	 * 按照要求将内容保存到指定的文件中
	 * 
	 * @param content
	 * @param file
	 */
	public abstract void write(StringBuffer content, File file);

	public abstract void write(Template template, VelocityContext context,
			File file);
}
