package nc.itf.demo;

/**
 * Sample query interface, served through the proxy component.
 */
public interface IDemoQuery {

	String[] query(String condition, int max) throws DemoException;
}
