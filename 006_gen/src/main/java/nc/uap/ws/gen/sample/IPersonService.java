package nc.uap.ws.gen.sample;

import java.util.List;

/**
 * Sample service interface for Java2Wsdl (README).
 */
public interface IPersonService {
	Person findPerson(String name) throws Exception;

	List<Person> listPersons(Gender gender, int max);

	void savePerson(Person person) throws Exception;
}
