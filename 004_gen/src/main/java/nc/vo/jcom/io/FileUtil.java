package nc.vo.jcom.io;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class FileUtil {

	/**
	 * Copies srcFile into destDir under the same name, creating destDir if needed.
	 */
	public static void copy(File srcFile, File destDir) throws IOException {
		if (!destDir.isDirectory() && !destDir.mkdirs()) {
			throw new IOException("can't create directory:" + destDir);
		}
		Files.copy(srcFile.toPath(), new File(destDir, srcFile.getName()).toPath(),
				StandardCopyOption.REPLACE_EXISTING);
	}
}
