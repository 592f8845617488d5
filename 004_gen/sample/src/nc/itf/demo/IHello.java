package nc.itf.demo;

/**
 * Sample business interface; the "_RequiresNew" suffix sets the method's transaction attribute.
 */
public interface IHello {

	String sayHello(String name);

	String sayHello(String name, int times);

	void save_RequiresNew(String[] items) throws DemoException;
}
