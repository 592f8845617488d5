package demo.itf;

import demo.bean.Person;

public interface IHello {

	String sayHello(Person person);
}
