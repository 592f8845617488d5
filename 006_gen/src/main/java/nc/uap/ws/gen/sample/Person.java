/*
 * Bean whose five properties cover the mapping cases the tests check: a string, a primitive int,
 * an enum, a list of strings, and a map from string to integer. Each property has a getter and
 * setter pair.
 */
package nc.uap.ws.gen.sample;

import java.util.List;
import java.util.Map;

/**
 * Sample bean for Java2Xsd (README).
 */
public class Person {
	private String name;

	private int age;

	private Gender gender;

	private List<String> tags;

	private Map<String, Integer> scores;

	public String getName() { return name; }

	public void setName(String name) { this.name = name; }

	public int getAge() { return age; }

	public void setAge(int age) { this.age = age; }

	public Gender getGender() { return gender; }

	public void setGender(Gender gender) { this.gender = gender; }

	public List<String> getTags() { return tags; }

	public void setTags(List<String> tags) { this.tags = tags; }

	public Map<String, Integer> getScores() { return scores; }

	public void setScores(Map<String, Integer> scores) { this.scores = scores; }
}
