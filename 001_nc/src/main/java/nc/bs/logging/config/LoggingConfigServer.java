package nc.bs.logging.config;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;

/**
 * Starts LoggingConfigServlet in an embedded Jetty on 127.0.0.1 at /LoggingConfigServlet. The
 * port is the first argument, 8080 by default (0 picks a free one).
 */
public class LoggingConfigServer {

  public static final String PATH = "/LoggingConfigServlet";

  public static Server start(int port) throws Exception {
    Server server = new Server();
    ServerConnector connector = new ServerConnector(server);
    connector.setHost("127.0.0.1");
    connector.setPort(port);
    server.addConnector(connector);
    ServletContextHandler context = new ServletContextHandler();
    context.addServlet(LoggingConfigServlet.class, PATH);
    server.setHandler(context);
    server.start();
    return server;
  }

  public static void main(String[] args) throws Exception {
    Server server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
    System.out.println("LoggingConfigServlet at " + server.getURI().resolve(PATH.substring(1)));
    server.join();
  }
}
