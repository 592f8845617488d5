/*
 * Contract for parsers that build a generation model, failing with GenerateException.
 */
package nc.uap.ws.gen.parser;

import nc.bs.gen.generator.GenerateException;

public interface IParser<T> {
	T parse() throws GenerateException;
}
