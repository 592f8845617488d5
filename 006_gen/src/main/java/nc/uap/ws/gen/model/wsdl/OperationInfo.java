/*
 * Models one WSDL operation by its name, its input and output messages and its fault messages,
 * reachable both as public fields and through accessors.
 */
package nc.uap.ws.gen.model.wsdl;

import java.util.List;

public class OperationInfo {
	public String name;

	public MessageInfo input;

	public MessageInfo output;

	public List<MessageInfo> faults;

	{
		input = null;
		output = null;
		faults = null;
	}

	public MessageInfo getInput() { return input; }

	public void setInput(MessageInfo input) { this.input = input; }

	public String getName() { return name; }

	public void setName(String name) { this.name = name; }

	public MessageInfo getOutput() { return output; }

	public void setOutput(MessageInfo output) { this.output = output; }

	public List<MessageInfo> getFaults() { return faults; }

	public void setFaults(List<MessageInfo> faults) { this.faults = faults; }
}
