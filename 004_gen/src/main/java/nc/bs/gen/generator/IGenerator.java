/*
 * Contract for a generator that produces output from one metadata object of type T.
 */
package nc.bs.gen.generator;

public interface IGenerator<T> {
	public void generate(T meta) throws GenerateException;
}
