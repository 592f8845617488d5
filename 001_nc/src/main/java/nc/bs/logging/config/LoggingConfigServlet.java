/*
 * Lets a client read or replace the module logger configurations by POSTing a Java-serialized
 * ModuleConfigPostData. doPost deserializes one object through a class filter and branches on its
 * parameter: "merge" loads configurations if none are held yet, while "save" clears them, applies
 * each posted configuration and persists the result. Both branches then call doResponse, which
 * serializes the same post data back with its configs replaced by the manager's current ones. The
 * configuration state is the LoggerConfigManager obtained from LoggerPluginProvider.
 */
package nc.bs.logging.config;

import java.io.IOException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import nc.bs.logging.LoggerConfigManager;
import nc.bs.logging.LoggerPluginProvider;
import nc.vo.logging.ModuleLoggerConfiguration;
import nc.vo.logging.config.ModuleConfigPostData;

public class LoggingConfigServlet extends HttpServlet {

	public static final String LOAD_COMMAND = "merge";
	public static final String SAVE_COMMAND = "save";

	public void init() throws ServletException {

	}

	public void doPost(HttpServletRequest req, HttpServletResponse resp)
			throws ServletException, IOException {

		ObjectInputStream ois = new ObjectInputStream(req.getInputStream());
		// Only the classes of a ModuleConfigPostData are read from the request.
		ois.setObjectInputFilter(ObjectInputFilter.Config.createFilter("nc.vo.logging.config.ModuleConfigPostData;"
				+ "nc.vo.logging.ModuleLoggerConfiguration;nc.vo.logging.LoggerStrategy;java.util.HashMap;java.util.Map$Entry;!*"));
		ModuleConfigPostData postData = null;
		try {
			// The filter ends with "!*", so a stream holding any class outside the listed ones
			// fails here rather than being instantiated.
			postData = (ModuleConfigPostData) ois.readObject();
		} catch (ClassNotFoundException e) {
			throw new ServletException(e);
		}
		// The command constants are the left operand of equals, so a null parameter falls through
		// to the unsupported-operation exception.
		if (LOAD_COMMAND.equals(postData.getParameter())) {
			LoggerConfigManager configManager = LoggerPluginProvider
					.getLoggerConfigManager();
			// 配置为空时先加载配置
			if (configManager.getModuleLoggerConfigurations().length == 0) {
				// Only an empty manager is loaded, so an existing in-memory configuration is
				// returned as is rather than reread.
				configManager.loadConfig();
			}
			doResponse(postData, resp);
		} else if (SAVE_COMMAND.equals(postData.getParameter())) {
			if (postData.getConfigs() != null) {
				LoggerConfigManager configManager = LoggerPluginProvider
						.getLoggerConfigManager();
				// clear all configs.
				configManager.clearConfigs();

				// Because configs were cleared just before, after this loop the manager holds only
				// the posted configurations.
				for (int i = 0; i < postData.getConfigs().length; i++) {
					ModuleLoggerConfiguration configuration = postData
							.getConfigs()[i];
					LoggerPluginProvider.getInstance().config(configuration);
				}
				// Saving comes after all configurations are applied, so the stored state is the
				// full posted set.
				configManager.saveConfig();
				doResponse(postData, resp);
			}
		} else {
			throw new ServletException("unsupported operation");
		}

	}

	private void doResponse(ModuleConfigPostData postData,
			HttpServletResponse resp) throws IOException {
		LoggerConfigManager configManager = LoggerPluginProvider
				.getLoggerConfigManager();
		ModuleLoggerConfiguration confs[] = configManager
				.getModuleLoggerConfigurations();

		resp.setContentType("application/x-java-serialized-object");
		// The reply reuses the request object, keeping its parameter while its configs become the
		// manager's current array.
		postData.setConfigs(confs);
		ObjectOutputStream oos = new ObjectOutputStream(resp.getOutputStream());
		oos.writeObject(postData);
		oos.flush();
	}

	public void doGet(HttpServletRequest req, HttpServletResponse resp) {

	}

}
