/*
 * Offers two write paths, a ready text buffer or a Velocity template merged into the writer, and
 * both share open(); each closes the writer in finally and rethrows any failure as a
 * RuntimeException naming the file.
 */
package nc.bs.gen.persistence;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;

import org.apache.velocity.Template;
import org.apache.velocity.VelocityContext;

/**
 * Writes generated output as UTF-8, creating parent directories and overwriting the file.
 */
public class Persistencer implements IPersistencer {

	public static final String ENCODING = "UTF-8";

	public void write(StringBuffer content, File file) {
		try {
			Writer w = open(file);
			try {
				w.write(content.toString());
			} finally {
				// Closing in finally flushes the encoder and releases the file even when the write
				// throws.
				w.close();
			}
		} catch (IOException e) {
			throw new RuntimeException("write file:" + file + " error", e);
		}
	}

	public void write(Template template, VelocityContext context, File file) {
		try {
			Writer w = open(file);
			try {
				template.merge(context, w);
			} finally {
				w.close();
			}
		} catch (Exception e) {
			throw new RuntimeException("write file:" + file + " error", e);
		}
	}

	private Writer open(File file) throws IOException {
		File dir = file.getAbsoluteFile().getParentFile();
		// getAbsoluteFile gives a bare name such as out.xml a parent; the directory is created
		// only when missing, and a failed mkdirs becomes an IOException.
		if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
			throw new IOException("can't create directory:" + dir);
		}
		return new OutputStreamWriter(new FileOutputStream(file), ENCODING);
	}
}
