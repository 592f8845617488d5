package nc.bs.gen.util;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;

import nc.bs.logging.Log;

/***************************************************************************<p>
 * Writes component and module information to the "ejb.info" log file.<p>
 *
 */
public class FileUtility {
	// logger for debugging
	private Log logger = Log.getInstance(FileUtility.class);
	
	/**
	 * This is a relative path, so it is resolved against the process working directory.
	 */
	private String infoLog = "ejb.info";
	private PrintStream infoPrinter = null;
	
	// single instance
	private static FileUtility instance = null;
	
	/* singleton - static initialization */
	static {
		// The only instance is created when the class loads, so first use of FileUtility opens
		// ejb.info and truncates it.
		instance = new FileUtility();
	}
	
	/* initializes the utility */
	private FileUtility() {
		init();
	}
	
	/* opens the info log for writing */
	private void init() {
		
		File sendLogFile = new File(infoLog);
		try {
			sendLogFile.createNewFile(); 
		} catch (IOException e) {
			logger.error(e.getMessage(), e);
		}
		try {
			// FileOutputStream opens without append, so earlier contents are discarded. On failure
			// infoPrinter stays null.
			infoPrinter = new PrintStream(new BufferedOutputStream
					(new FileOutputStream(sendLogFile))); 
		} catch (FileNotFoundException e) {
			logger.error(e.getMessage(), e);
		}
	}

	

	/**
	 * Returns an instance of the FileUtility.
	 * @return A singleton of the FileUtility.<p>
	 */
	public static FileUtility getInstance() {
		return instance;
	}

	/**
	 * Needs an open stream. After closeLog or a failed open, this throws NullPointerException
	 * until resetLog succeeds.
	 */
	public void println(String componentName) {
		StringBuffer buffer = new StringBuffer("componentName: ");
		buffer.append(componentName);
		infoPrinter.println(buffer.toString());
		// Flushing every line keeps the file current despite the buffered stream.
		infoPrinter.flush();
	}
	
	public void println(String moduleName, int componentCount) {
		StringBuffer buffer = new StringBuffer("moduleName: ");
		buffer.append(moduleName);
		buffer.append("   component count: ");
		buffer.append(componentCount);
		infoPrinter.println(buffer.toString());
		infoPrinter.flush();
	}

	/**
	 * determin if the filePath specify an existing file or not.
	 * @param filePath
	 * @return true if it exists, false otherwise.
	 */
	public boolean isFile(String filePath) {
		File file = new File(filePath);
		return file.exists();
	}
	
	public void closeLog() {
		if(infoPrinter != null) {
			infoPrinter.close();
			infoPrinter = null;
		}
	}
	
	public void resetLog() {
		// Releases the old stream before reopening, which truncates the file again.
		closeLog();
		File sendLogFile = new File(infoLog);
		try {
			sendLogFile.createNewFile(); 
		} catch (IOException e) {
			logger.error(e.getMessage(), e);
		}
		try {
			infoPrinter = new PrintStream(new BufferedOutputStream
					(new FileOutputStream(sendLogFile))); 
		} catch (FileNotFoundException e) {
			logger.error(e.getMessage(), e);
		}

	}
}
