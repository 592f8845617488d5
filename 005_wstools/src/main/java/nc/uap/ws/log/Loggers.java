/*
 * Gives each class the java.util.logging logger named after its full class name.
 */
package nc.uap.ws.log;

import java.util.logging.Logger;

public class Loggers {

	public static Logger getLogger(Class<?> clazz) {
		return Logger.getLogger(clazz.getName());
	}
}
